package kotlinx.serialization.json.internal

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PrimitiveKind
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.SerialKind
import kotlinx.serialization.Serializer
import kotlinx.serialization.internal.SerialClassDescImpl
import kotlinx.serialization.json.JsonLiteral

@Serializer(forClass = JsonLiteral::class)
public object JsonLiteralSerializer : KSerializer<JsonLiteral> {
    private object JsonLiteralDescriptor : SerialClassDescImpl("JsonLiteral") {
        /**
         * Declared as a STRING primitive, because decoding always reads the value as a string.
         */
        override val kind: SerialKind = PrimitiveKind.STRING

        init {
            addElement("JsonLiteral")
        }
    }

    override val descriptor: SerialDescriptor = JsonLiteralDescriptor


    override fun serialize(encoder: Encoder, obj: JsonLiteral) {
        // Order matters. String literals are checked first, so a quoted "1" stays a string. Int is
        // checked before double, so 5 is not written as 5.0. Anything else is written as a string.
        return when {
            obj.isString -> encoder.encodeString(obj.content)
            obj.intOrNull != null -> encoder.encodeInt(obj.intOrNull!!)
            obj.doubleOrNull != null -> encoder.encodeDouble(obj.doubleOrNull!!)
            obj.booleanOrNull != null -> encoder.encodeBoolean(obj.booleanOrNull!!)
            else -> encoder.encodeString(obj.content)
        }
    }

    override fun deserialize(decoder: Decoder): JsonLiteral {
        // Numbers and booleans come back as unquoted-content literals only through the string read
        // here.
        return JsonLiteral(decoder.decodeString())
    }
}
