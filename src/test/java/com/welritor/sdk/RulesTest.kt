package com.welritor.sdk

import com.welritor.sdk.http.bean.PayBtMsgBean
import com.welritor.sdk.http.bean.ResBBean
import com.welritor.sdk.nomal.TianYL
import okhttp3.Headers.Companion.headersOf
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import sdk.app.data.store.api.ApiCallback
import sdk.app.data.store.api.ApiException
import sdk.core.network.api.HttpApi
import sdk.lib.common.exception.MessageException
import sdk.lib.common.model.HttpResult
import java.io.IOException

class RulesTest : SdkTest() {
    private val got = mutableListOf<String>()
    private val callback = object : ApiCallback<PayBtMsgBean>() {
        override fun onSuccess(data: PayBtMsgBean) { got += "ok:" + data.data }
        override fun onError(msg: String?, code: Int) { got += "$msg/$code" }
    }

    private fun parse(json: String) = callback.parseResponse(response(json))

    private fun response(json: String) = (Response.Builder()
        .request(Request.Builder().url("http://127.0.0.1/").build()).protocol(Protocol.HTTP_1_1)
        .code(200).message("OK").body(json.toResponseBody()).build())

    @Test
    fun parseResponseReadsCodeThenStatusThenMessage() {
        assertEquals("fine", parse("""{"code":0,"data":"fine"}""")!!.data)
        assertEquals("st", parse("""{"status":0,"data":"st"}""")!!.data)
        assertEquals("down", assertThrows(MessageException::class.java) { parse("""{"message":"down"}""") }.message)
        val e = assertThrows(ApiException::class.java) { parse("""{"status":7,"message":"bad"}""") }
        assertEquals("bad###7", e.message)
        val list = object : ApiCallback<List<String>>() {
            override fun onSuccess(data: List<String>) {}
            override fun onError(msg: String?, code: Int) {}
        }
        assertNull(list.parseResponse(response("""{"code":0,"data":["a"]}""")))
    }

    @Test
    fun errorsReachOnErrorWithServerCodeOrMinusOne() {
        val failing = object : ApiCallback<ResBBean>() {
            override fun onSuccess(data: ResBBean) { got += "ok" }
            override fun onError(msg: String?, code: Int) { got += "$msg/$code" }
        }
        HttpApi.resetPassword("nobody@mail.example", failing)
        waitFor("answer") { got.isNotEmpty() }
        failing.handleError(HttpResult.error(IOException("offline")))
        failing.handleError(HttpResult.error(IOException()))
        assertEquals(listOf("email not bound/1007", "offline/-1", "null/-1"), got)
    }

    @Test
    fun authorizationHeaderReplacesStoredToken() {
        TianYL.preferences.token = "old"
        callback.handleResponse(HttpResult.success<PayBtMsgBean>(null, headersOf("Authorization", "new")))
        assertEquals("new", TianYL.preferences.token)
        callback.handleResponse(HttpResult.success(parse("""{"code":0,"data":"m"}"""), headersOf()))
        assertEquals("new", TianYL.preferences.token)
        assertEquals(listOf("ok:m"), got)
    }
}
