/*
 * Serializes a JsonObject as a map from String keys to JsonElement values, delegating both
 * directions to the built-in map serializer. The descriptor copies the map descriptor and changes
 * only the serial name to JsonObject. deserialize wraps the decoded map in a new JsonObject.
 */
package kotlinx.serialization.json.internal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.builtins.MapSerializer as LinkedHashMapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * These values are private to this file, so the same name in JsonArraySerializer does not clash;
 * they are created once when the file is loaded.
 */
private val JsonElementSerializer = JsonElement.serializer()
private val StringSerializer = String.serializer()

@Serializer(forClass = JsonObject::class)
public object JsonObjectSerializer : KSerializer<JsonObject> {
    // Only serialName is overridden, so formats still see the map kind and its key and value
    // elements.
    override val descriptor: SerialDescriptor = object : SerialDescriptor by LinkedHashMapSerializer(StringSerializer, JsonElementSerializer).descriptor {
        override val serialName = "JsonObject"
    }

    override fun serialize(encoder: Encoder, obj: JsonObject) {
        // The JsonObject is passed directly as the map because it implements Map<String,
        // JsonElement>; entries are written in the order the map iterates them.
        LinkedHashMapSerializer(StringSerializer, JsonElementSerializer).serialize(
            encoder,
            obj
        )
    }

    override fun deserialize(decoder: Decoder): JsonObject {
        // The map serializer builds a LinkedHashMap, so keys keep the order in which they were
        // decoded.
        return JsonObject(
            LinkedHashMapSerializer(
                StringSerializer,
                JsonElementSerializer
            ).deserialize(decoder)
        )
    }
}
