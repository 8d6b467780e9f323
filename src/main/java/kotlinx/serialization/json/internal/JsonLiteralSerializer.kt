/*
 * Writes a JsonPrimitive, imported here as JsonLiteral, with the most specific encoder call its
 * content allows, while reading always takes a string. The descriptor declares a primitive STRING
 * kind whichever encode call runs.
 */
package kotlinx.serialization.json.internal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonPrimitive as JsonLiteral
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull

@Serializer(forClass = JsonLiteral::class)
public object JsonLiteralSerializer : KSerializer<JsonLiteral> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("JsonLiteral", PrimitiveKind.STRING)


    override fun serialize(encoder: Encoder, obj: JsonLiteral) {
        // The checks run in order: quoted content is written as a string, unquoted 42 as an int,
        // 4.5 as a double because intOrNull fails, and true as a boolean. 12345678901 exceeds Int
        // range, so it is written through encodeDouble.
        return when {
            obj.isString -> encoder.encodeString(obj.content)
            obj.intOrNull != null -> encoder.encodeInt(obj.intOrNull!!)
            obj.doubleOrNull != null -> encoder.encodeDouble(obj.doubleOrNull!!)
            obj.booleanOrNull != null -> encoder.encodeBoolean(obj.booleanOrNull!!)
            else -> encoder.encodeString(obj.content)
        }
    }

    override fun deserialize(decoder: Decoder): JsonLiteral {
        // JsonPrimitive(String) marks the result as a string, so numbers and booleans read here
        // come back with isString true.
        return JsonLiteral(decoder.decodeString())
    }
}
