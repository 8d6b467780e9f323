package kotlinx.serialization.json.internal

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.Serializer
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.NamedMapClassDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.json.JsonObject

@Serializer(forClass = JsonObject::class)
public object JsonObjectSerializer : KSerializer<JsonObject> {
    /**
     * Described as a map with string keys and JsonElement values.
     */
    override val descriptor: SerialDescriptor = NamedMapClassDescriptor(
        "JsonObject", StringSerializer.descriptor, JsonElementSerializer.descriptor
    )

    override fun serialize(encoder: Encoder, obj: JsonObject) {
        // Only the content map is encoded, in its iteration order.
        LinkedHashMapSerializer(StringSerializer, JsonElementSerializer).serialize(
            encoder,
            obj.content
        )
    }

    override fun deserialize(decoder: Decoder): JsonObject {
        // Decodes into a LinkedHashMap, so keys keep the order they were read in.
        return JsonObject(
            LinkedHashMapSerializer(
                StringSerializer,
                JsonElementSerializer
            ).deserialize(decoder)
        )
    }
}
