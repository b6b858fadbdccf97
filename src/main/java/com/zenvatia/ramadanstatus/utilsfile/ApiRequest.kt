/*
 * Lets callers send a form POST and receive the answer as a JSONObject. Volley encodes whatever
 * getParams returns as the request body. parseNetworkResponse decodes the bytes with the
 * response's charset, or UTF-8 when none is declared. Any failure, including text that is not a
 * JSON object, becomes a ParseError for the error listener.
 */
package com.zenvatia.ramadanstatus.utilsfile

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import org.json.JSONObject

/**
 * Posts params as a form and hands the JSON object that the server answers to listener.
 */
open class ApiRequest(
    method: Int,
    url: String,
    private val params: Map<String, String>,
    private val listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener?
) : Request<JSONObject>(method, url, errorListener) {

    override fun getParams(): Map<String, String> = params

    override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject> {
        return try {
            val json = String(response.data, charset(HttpHeaderParser.parseCharset(response.headers, "UTF-8")))
            Response.success(JSONObject(json), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }
    }

    override fun deliverResponse(response: JSONObject) {
        listener.onResponse(response)
    }
}
