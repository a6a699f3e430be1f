/*
 * Stores ApplicationConfiguration in an androidx DataStore as UTF-8 JSON text. readFrom decodes
 * the whole stream with the default Json instance and writeTo encodes the value back to bytes. A
 * SerializationException becomes a CorruptionException, which DataStore treats as corrupt data.
 * When nothing is stored yet, DataStore uses defaultValue, which is
 * ApplicationConfiguration.EMPTY.
 */
package app.config

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

import tv.accedo.elevate.domain.model.cms.ApplicationConfiguration

import java.io.InputStream
import java.io.OutputStream

class ControlConfigSerializer : Serializer<ApplicationConfiguration> {
    companion object {
        @JvmField
        val instance = ControlConfigSerializer()

        val defaultConfiguration = ApplicationConfiguration.EMPTY
    }

    override suspend fun readFrom(input: InputStream): ApplicationConfiguration  {
        try {
            // Reads the whole stream into memory first. The default Json rejects unknown keys, so
            // stored JSON with a field the model lacks fails here.
            return Json.decodeFromString(
                ApplicationConfiguration.serializer(),
                input.readBytes().toString(Charsets.UTF_8)
            )
        } catch (serialization: SerializationException) {
            // Only serialization failures are wrapped; an IOException from the stream propagates
            // unchanged.
            throw CorruptionException("Unable to read Control Configurations", serialization)
        }
    }
    override suspend fun writeTo(t: ApplicationConfiguration, output: OutputStream) {
        // Writes the encoded bytes without closing or flushing the stream.
        output.write(
            Json.encodeToString(ApplicationConfiguration.serializer(), t).encodeToByteArray()
        )
    }

    override val defaultValue: ApplicationConfiguration
        get() = defaultConfiguration
}
