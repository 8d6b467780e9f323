package kotlinx.serialization.json.internal

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.SerialKind
import kotlinx.serialization.Serializer
import kotlinx.serialization.UnionKind
import kotlinx.serialization.internal.SerialClassDescImpl
import kotlinx.serialization.json.JsonNull

@Serializer(forClass = JsonNull::class)
public object JsonNullSerializer : KSerializer<JsonNull> {
    private object JsonNullDescriptor : SerialClassDescImpl("JsonNull") {
        override val kind: SerialKind = UnionKind.OBJECT
        /**
         * Marked nullable so encoders accept encodeNull for this descriptor.
         */
        override val isNullable: Boolean
            get() = true

        init {
            addElement("JsonNull")
        }
    }

    override val descriptor: SerialDescriptor = JsonNullDescriptor


    override fun serialize(encoder: Encoder, obj: JsonNull) {
        encoder.encodeNull()
    }

    override fun deserialize(decoder: Decoder): JsonNull {
        // Consumes the null token before returning the singleton, so the decoder advances past it.
        decoder.decodeNull()
        return JsonNull
    }
}
