package kotlinx.serialization.json.internal

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.Serializer
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.NamedListClassDescriptor
import kotlinx.serialization.json.JsonArray

@Serializer(forClass = JsonArray::class)
public object JsonArraySerializer : KSerializer<JsonArray> {
    /**
     * Described as a list whose elements all use the JsonElement descriptor.
     */
    override val descriptor: SerialDescriptor = NamedListClassDescriptor(
        "JsonArray", JsonElementSerializer.descriptor
    )

    override fun serialize(encoder: Encoder, obj: JsonArray) {
        // A JsonArray is written as a plain list, with each element delegated to
        // JsonElementSerializer.
        ArrayListSerializer(JsonElementSerializer).serialize(encoder, obj)
    }

    override fun deserialize(decoder: Decoder): JsonArray {
        // The decoded list is wrapped as-is, so empty input gives an empty JsonArray.
        return JsonArray(ArrayListSerializer(JsonElementSerializer).deserialize(decoder))
    }
}
