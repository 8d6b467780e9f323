/*
 * Writes JsonNull as an encoded null and reads it back by consuming a null and returning the
 * singleton. The descriptor is a class descriptor named JsonNull with no elements, relabelled with
 * the OBJECT kind and marked nullable.
 */
package kotlinx.serialization.json.internal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonNull

@Serializer(forClass = JsonNull::class)
public object JsonNullSerializer : KSerializer<JsonNull> {
    /**
     * The descriptor is built with no elements; only kind and isNullable are overridden, and every
     * other member is forwarded to the built descriptor.
     */
    private object JsonNullDescriptor : SerialDescriptor by buildClassSerialDescriptor("JsonNull") {
        override val kind: SerialKind = StructureKind.OBJECT
        override val isNullable: Boolean
            get() = true
    }

    override val descriptor: SerialDescriptor = JsonNullDescriptor


    override fun serialize(encoder: Encoder, obj: JsonNull) {
        encoder.encodeNull()
    }

    override fun deserialize(decoder: Decoder): JsonNull {
        // The value from decodeNull is discarded, because JsonNull is a single object and
        // returning it needs no decoded data.
        decoder.decodeNull()
        return JsonNull
    }
}
