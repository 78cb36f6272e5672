/*
 * Adds APNG support to Coil. The Factory peeks at each fetched source and, for an animated PNG,
 * hands it to a decoder that reads all bytes and builds an APNGDrawable from them. Any other
 * source goes to the next decoder.
 */
package com.evnedor.wxhn.newslist.home.views.aibroadcast

import coil.ImageLoader
import coil.decode.DecodeResult
import coil.decode.Decoder
import coil.decode.ImageSource
import coil.fetch.SourceResult
import coil.request.Options
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.apng.decode.APNGParser
import com.github.penfeizhou.animation.io.StreamReader
import com.github.penfeizhou.animation.loader.ByteBufferLoader
import java.nio.ByteBuffer

/** Decodes an animated PNG into an animated APNGDrawable. */
class AnimatedPngDecoder(private val source: ImageSource) : Decoder {
    override suspend fun decode(): DecodeResult {
        // Reads the whole image into memory, and use closes the source even when the read fails.
        val bytes = source.source().use { it.readByteArray() }
        val drawable = APNGDrawable(object : ByteBufferLoader() {
            // Each call returns a fresh buffer over the same bytes, positioned at the start.
            override fun getByteBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
        })
        return DecodeResult(drawable = drawable, isSampled = false)
    }

    /** Takes animated PNG sources and leaves any other to the next decoder. */
    class Factory : Decoder.Factory {
        override fun create(result: SourceResult, options: Options, imageLoader: ImageLoader): Decoder? {
            // peek reads ahead without consuming, so the chosen decoder still gets the source from
            // its first byte.
            val isApng = APNGParser.isAPNG(StreamReader(result.source.source().peek().inputStream()))
            return if (isApng) AnimatedPngDecoder(result.source) else null
        }
    }
}
