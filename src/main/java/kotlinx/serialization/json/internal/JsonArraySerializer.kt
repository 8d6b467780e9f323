/*
 * Serializes a JsonArray as a list of JsonElement values, delegating both directions to the
 * built-in list serializer. The descriptor copies the list descriptor and changes only the serial
 * name. deserialize wraps the decoded list in a new JsonArray.
 */
package kotlinx.serialization.json.internal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.builtins.ListSerializer as ArrayListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement

private val JsonElementSerializer = JsonElement.serializer()

@Serializer(forClass = JsonArray::class)
public object JsonArraySerializer : KSerializer<JsonArray> {
    // Delegation with by forwards every descriptor member except serialName, so formats still see
    // the kind and elements of a list.
    override val descriptor: SerialDescriptor = object : SerialDescriptor by ArrayListSerializer(JsonElementSerializer).descriptor {
        override val serialName = "JsonArray"
    }

    override fun serialize(encoder: Encoder, obj: JsonArray) {
        // A JsonArray is passed directly as the list because it implements List<JsonElement>.
        ArrayListSerializer(JsonElementSerializer).serialize(encoder, obj)
    }

    override fun deserialize(decoder: Decoder): JsonArray {
        return JsonArray(ArrayListSerializer(JsonElementSerializer).deserialize(decoder))
    }
}
