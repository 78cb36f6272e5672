package pushserver

import cn.hutool.core.util.HexUtil
import cn.hutool.crypto.SmUtil
import cn.hutool.crypto.asymmetric.KeyType
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.bouncycastle.crypto.engines.SM2Engine
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

/**
 * Stand-in for the push server, which can't be had here. It makes an SM2 key pair when it starts
 * and serves the public key at /key. A POST to .../push/updateToken or .../push/submitLog has the
 * hex of SM2 (C1C3C2) ciphertext of JSON (one PushDataBean or a list) as its body: a body it can
 * decrypt and parse is answered {"stateCode":1} and its call types are kept, any other
 * {"stateCode":0}. Other paths get 404 with {"stateCode":404}.
 */
class PushServer(port: Int = 8089) {
    private val sm2 = SmUtil.sm2().apply { setMode(SM2Engine.Mode.C1C3C2) }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The public key: hex of the uncompressed point. */
    val publicKey: String = HexUtil.encodeHexStr(sm2.getQ(false))

    /** The call types received, in order. */
    val callTypes: MutableList<String> = Collections.synchronizedList(ArrayList())

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            when {
                path == "/key" -> exchange.answer(200, publicKey)
                path.endsWith("/push/updateToken") || path.endsWith("/push/submitLog") -> {
                    val types = try {
                        receive(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                    } catch (e: Exception) {
                        null
                    }
                    println("push server: $path call types $types")
                    exchange.answer(200, """{"stateCode":${if (types != null) 1 else 0}}""")
                }
                else -> exchange.answer(404, """{"stateCode":404}""")
            }
        }
        server.start()
    }

    private fun receive(hex: String): List<String> {
        val json = JsonParser.parseString(sm2.decryptStr(hex, KeyType.PrivateKey))
        val beans = if (json.isJsonArray) json.asJsonArray.toList() else listOf(json)
        return beans.map { it.asJsonObject.get("call_type").asString }.also { callTypes.addAll(it) }
    }

    private fun HttpExchange.answer(code: Int, body: String) {
        val bytes = body.toByteArray()
        sendResponseHeaders(code, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }

    /** Waits up to 10 s for [count] call types in all, and gives those received. */
    fun awaitCallTypes(count: Int): List<String> {
        val end = System.currentTimeMillis() + 10_000
        while (callTypes.size < count && System.currentTimeMillis() < end) Thread.sleep(50)
        return callTypes.toList()
    }

    fun stop() = server.stop(0)
}

/** Runs the stand-in alone: `main [port]`, 8089 by default. */
fun main(args: Array<String>) {
    PushServer(args.firstOrNull()?.toInt() ?: 8089)
    println("push server listening on 127.0.0.1:${args.firstOrNull() ?: 8089}")
}
