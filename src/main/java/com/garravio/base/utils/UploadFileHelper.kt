/*
 * Uploads an image over OkHttp after writing a resized copy of it into the external cache
 * directory. Each public upload method first calls optionFileSize, then builds a call with
 * createNoParamsOkHttpCall (the file as the whole body) or createParamsOkHttpCall (a multipart
 * form of base fields plus caller params). It then runs the call in place or enqueues it. Response
 * bodies go through handlerResult, which takes data.path from the JSON or yields an empty string,
 * and the resized copy is deleted once a response arrives. Progress, success and failure reach
 * callers through UploadCallBackListener.
 */
package com.garravio.base.utils

import android.content.Intent
import android.text.TextUtils
import com.dalmezo.util.AppBridge
import com.dalmezo.util.ImageUtils
import com.dalmezo.util.PreferenceUtil
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.exception.NetworkException
import com.kw.ddys.data.exception.TokenExpiredException
import com.kw.ddys.data.impl.DefaultOkHttpClient
import com.kw.ddys.data.model.UserModel
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.Okio
import okio.Source
import org.json.JSONObject
import timber.log.Timber

object UploadFileHelper {
    /**
     * A getter, so each access builds a new Handler on the main looper; posting through it runs
     * the block on the main thread whatever thread posts.
     */
    private val mainHandler get() = android.os.Handler(android.os.Looper.getMainLooper())
    private val MEDIA_OBJECT_STREAM = MediaType.parse("multipart/form-data")

    /**
     * The client is built on first use, not when the object loads.
     */
    private val mOkHttpClient: OkHttpClient by lazy { DefaultOkHttpClient().client }

    /**
     * These defaults are replaced in init, and only createParamsOkHttpCall sends them, as form
     * fields.
     */
    var version = "4.11"
        private set
    var platform = "1"
        private set
    var methodName = "FileUpload"
        private set

    init {
        version = AppConstant.API_VERSION
        platform = AppConstant.API_PLATFORM
        methodName = AppConstant.API_UPLOADFILE_METHOD
    }

    /**
     * Blocks the calling thread. Returns the path, "" for a non-zero server code, or null when
     * resizing fails; IOException from execute reaches the caller.
     */
    fun syncUploadFile(actionUrl: String, file: File, maxW: Int = 256, maxH: Int = 256): String? {
        val uploadFile = optionFileSize(file, maxW, maxH)
        uploadFile?.also {
            createNoParamsOkHttpCall(actionUrl, it).execute().also {
                if (uploadFile.exists()) uploadFile.delete()
                // The body is read to a string first, then closed inside apply before the result
                // is returned.
                return handlerResult(it.body()!!.string()).apply {
                    it.body()!!.close()
                }
            }
        }
        return null
    }

    /**
     * Unlike asyncParamsUploadFile, these callbacks run on OkHttp's worker thread and are not
     * posted to the main thread.
     */
    fun asyncUploadFile(actionUrl: String, file: File, maxW: Int = 256, maxH: Int = 256, uploadCallBackListener: UploadCallBackListener? = null) {
        val uploadFile = optionFileSize(file, maxW, maxH, uploadCallBackListener)
        uploadFile?.also {
            createNoParamsOkHttpCall(actionUrl, it).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    uploadCallBackListener?.onUploadFailure(e.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    if (uploadFile.exists()) uploadFile.delete()
                    // A body that is not JSON, or lacks an Int code, throws here and is reported
                    // as a failure; the return skips the success callback.
                    val result = try { handlerResult(response.body()!!.string()) } catch (e: Exception) {
                        uploadCallBackListener?.onUploadFailure(e.toString())
                        return
                    }
                    // Success also fires with "" when the server sent an error code, because
                    // handlerResult turns those into an empty string.
                    result.also {
                        uploadCallBackListener?.onUploadSuccess(it)
                        response.body()!!.close()
                    }
                }
            })
        }
    }

    /**
     * Adds "filename" to the caller's map, replacing any value already under that key, and sends
     * the file without a content type or progress.
     */
    fun syncParamsUploadFile(actionUrl: String, file: File, params: HashMap<String, Any>, maxW: Int = 256, maxH: Int = 256): String? {
        val uploadFile = optionFileSize(file, maxW, maxH)
        uploadFile?.also {
            // Being a File, this value becomes a file part whose filename is the cache copy's
            // name.
            params.put("filename", it)
            createParamsOkHttpCall(actionUrl, params, null, false).execute().also {
                if (uploadFile.exists()) uploadFile.delete()
                return handlerResult(it.body()!!.string()).apply {
                    it.body()!!.close()
                }
            }
        }
        return null
    }

    fun asyncParamsUploadFile(actionUrl: String, file: File, params: HashMap<String, Any>, maxW: Int = 256, maxH: Int = 256, uploadCallBackListener: UploadCallBackListener? = null, isProgress: Boolean = true) {
        val uploadFile = optionFileSize(file, maxW, maxH, uploadCallBackListener)
        uploadFile?.also {
            params.put("filename", it)
            createParamsOkHttpCall(actionUrl, params, uploadCallBackListener, isProgress).enqueue(object : Callback {
                // The result callbacks run on the main thread: the callers show dialogs and start requests from them.
                override fun onFailure(call: Call, e: IOException) {
                    mainHandler.post { uploadCallBackListener?.onUploadFailure(e.toString()) }
                }

                override fun onResponse(call: Call, response: Response) {
                    // The cache copy is deleted before parsing, so it is gone even if parsing
                    // fails.
                    if (uploadFile.exists()) uploadFile.delete()
                    val result = try { handlerResult(response.body()!!.string()) } catch (e: Exception) {
                        mainHandler.post { uploadCallBackListener?.onUploadFailure(e.toString()) }
                        return
                    }
                    result.also {
                        mainHandler.post { uploadCallBackListener?.onUploadSuccess(it) }
                        response.body()!!.close()
                    }
                }
            })
        }
    }

    private fun createNoParamsOkHttpCall(actionUrl: String, file: File): Call {
        val preString = PreferenceUtil.getString("BaseUrlKey")
        // TextUtils.isEmpty also treats null as empty, so a missing preference falls back to the
        // fixed base URL.
        val baseUrl = if (TextUtils.isEmpty(preString)) "https://app.example/api" else preString
        // Joined with one slash: base ".../api" and actionUrl "upload" give ".../api/upload".
        val url = baseUrl + "/" + actionUrl
        val requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, file)
        val request = Request.Builder().url(url).post(requestBody).build()
        return mOkHttpClient.newCall(request)
    }

    private fun createParamsOkHttpCall(actionUrl: String, params: Map<String, Any>, uploadCallBackListener: UploadCallBackListener? = null, isProgress: Boolean = true): Call {
        val preString = PreferenceUtil.getString("BaseUrlKey")
        val baseUrl = if (TextUtils.isEmpty(preString)) "https://app.example/api" else preString
        val url = baseUrl + "/" + actionUrl
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // Base fields go in first and caller params are merged over them, so a caller "token" or
        // "version" replaces the default.
        val baseParams = mutableMapOf<String, Any>("version" to version, "platform" to platform, "methodName" to methodName, "token" to UserModel.token(), "user_id" to UserModel.id())
        baseParams.putAll(params)
        for ((key, value) in baseParams) {
            // File values become file parts, with progress tracking when isProgress is set; every
            // other value is sent as its toString text.
            if (value is File) {
                builder.addFormDataPart(key, value.name, if (isProgress) createProgressRequestBody(MEDIA_OBJECT_STREAM!!, value, uploadCallBackListener) else RequestBody.create(null, value))
            } else {
                builder.addFormDataPart(key, value.toString())
            }
        }
        val requestBody = builder.build()
        val request = Request.Builder().url(url).post(requestBody).build()
        return mOkHttpClient.newCall(request)
    }

    /**
     * Streams the file in reads of up to 2048 bytes and reports the running total against
     * file.length(). A 5000-byte file read in full chunks reports 2048, 4096, then 5000.
     */
    fun createProgressRequestBody(contentType: MediaType, file: File, uploadCallBackListener: UploadCallBackListener? = null): RequestBody {
        return object : RequestBody() {
            override fun contentType(): MediaType {
                return contentType
            }

            override fun contentLength(): Long {
                return file.length()
            }

            override fun writeTo(sink: BufferedSink) {
                var source: Source? = null
                try {
                    source = Okio.source(file)
                    val buf = Buffer()
                    val totalSize = contentLength()
                    var current: Long = 0
                    // Okio returns -1 at end of file, which ends the loop.
                    var read = source.read(buf, 2048)
                    while (read != -1L) {
                        sink.write(buf, read)
                        current += read
                        Timber.e("current------>$current")
                        // Progress runs on the thread writing the request body, not on the main
                        // thread.
                        uploadCallBackListener?.apply { onUploadProgress(current, totalSize) }
                        read = source.read(buf, 2048)
                    }
                } catch (e: Exception) {
                    Timber.e(e, "")
                    // Non-IO exceptions are wrapped so that writeTo only throws IOException.
                    throw if (e is IOException) e else IOException(e)
                } finally {
                    // Runs on success and on failure, so the file source is always released once
                    // opened.
                    source?.close()
                }
            }
        }
    }

    // Writes a resized copy of the image into the external cache dir; null if resizing fails.
    fun optionFileSize(file: File, maxW: Int, maxH: Int, uploadCallBackListener: UploadCallBackListener? = null): File? {
        try {
            // File.hashCode comes from the path, so uploads of the same source path reuse one
            // cache file name and overwrite the earlier copy.
            val uploadFile = File(AppBridge.AppContext().externalCacheDir, file.hashCode().toString())
            ImageUtils.resize(file, maxW, maxH, uploadFile)
            return uploadFile
        } catch (e: Exception) {
            // Reported on the caller's thread, before any request exists.
            uploadCallBackListener?.apply { onUploadFailure("压缩图片失败") }
        }
        return null
    }

    // Returns the uploaded file's path, or "" on an error code; an expired token is broadcast.
    fun handlerResult(jsonStr: String): String {
        // Parsing and the cast below sit outside the try, so a bad body or a non-Int code throws
        // to the caller.
        val responseJson = org.json.JSONObject(jsonStr)
        val code = responseJson.get("code") as Int
        try {
            when (code) {
                // Code 0 yields data.path as a string.
                0 -> return (responseJson.get("data") as org.json.JSONObject).get("path").toString()
                // Code 10001 is caught below, sends a local "TokenExpired" broadcast, and the
                // method returns "".
                10001 -> throw TokenExpiredException(responseJson.get("code") as Int, "${responseJson.get("msg")}")
                else -> throw NetworkException()
            }
        } catch (e: TokenExpiredException) {
            AppBridge.sendLocalBroadcast(Intent("All").putExtra("action", "TokenExpired"))
        } catch (e: Exception) {
            // Any other code raises NetworkException, which is only logged before "" is returned.
            Timber.d(e, "")
        }
        return ""
    }

    /**
     * Progress gives cumulative and total bytes; success gets the parsed path; failure gets an
     * error text.
     */
    interface UploadCallBackListener {
        fun onUploadProgress(currentSize: Long, totalSize: Long)

        fun onUploadSuccess(path: String)

        fun onUploadFailure(error: String)
    }
}
