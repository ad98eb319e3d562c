/*
 * Draws a horizontal strip of square video thumbnails, either for one video or, in multiple mode,
 * for whichever of two videos is selected. A width change reaches onSizeChanged, which calls
 * getBitmap to work out how many squares as tall as the view fit and, unless the selected video's
 * list is already filled, extract that many frames on a background task. returnBitmaps posts the
 * frames to the UI thread, stores them in bitmapList or bitmapList2 by the video they were taken
 * from, and invalidates so onDraw lays them out left to right. setVideo stores a URI and, once a
 * size has been recorded, forces a reload through onSizeChanged.
 */
package com.jaygoo.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.musiclab.editor.callbacks.BackgroundExecutor
import com.musiclab.editor.callbacks.UiThreadExecutor
import kotlin.math.ceil

class VideoTimeLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr){

    /**
     * w and h keep the first size the view received; needResetSize becomes false then, so later
     * size changes never overwrite them.
     */
    var w: Int = 0
    var h: Int = 0
    val TAG = this::class.java.simpleName

    private val bitmapList = ArrayList<Bitmap?>()
    private val bitmapList2 = ArrayList<Bitmap?>()

    private var videoUri: Uri? = null
    private var videoUri2: Uri? = null

    var isMultiple: Boolean = false
    var needResetSize = true
    /**
     * 0 selects videoUri and bitmapList; any other value selects videoUri2 and bitmapList2 when
     * loading and drawing.
     */
    var selectedVideo: Int = -1
    var isLoading: Boolean = false


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Only a width change triggers loading; a height-only change keeps the current thumbnails.
        if (w != oldw) {
            if (needResetSize) {
                needResetSize = false
                this.w = w
                this.h = h
            }
            // The height is passed as thumbSize, so every thumbnail is a square as tall as the
            // view.
            getBitmap(w, h)
        }
    }

    private fun getBitmap(viewWidth: Int, thumbSize: Int) {
        // For example, a width of 1080 and a height of 100 give ceil(10.8) = 11 thumbnails, the
        // last one partly past the right edge.
        val thumbnailsCount: Int = ceil(viewWidth * 1f / thumbSize).toInt()
        // The video this load is for, so a selection change while it runs can't send its frames
        // to the other video's list.
        val video = selectedVideo
        isLoading =true
        // In multiple mode, frames are extracted once per video, and a filled list for the
        // selected video is kept as it is.
        if (isMultiple){
            if (selectedVideo ==0){
                if (bitmapList.isNotEmpty()){
                    isLoading =false
                    return
                }
            }else if (selectedVideo ==1){
                if (bitmapList2.isNotEmpty()){
                    isLoading=false
                    return
                }
            }
        }else{
            // In single mode, old thumbnails are always discarded before loading again.
            bitmapList.clear()
            bitmapList2.clear()
        }

        // In the layout editor preview, both lists are filled with the app icon instead of
        // decoding video.
        if (isInEditMode) {
            val bitmap = BitmapFactory.decodeResource(resources, android.R.drawable.sym_def_app_icon)
            val thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap!!, thumbSize, thumbSize)
            for (i in 0 until thumbnailsCount) {
                bitmapList.add(thumbBitmap)
                bitmapList2.add(thumbBitmap)
            }
            return
        }
        BackgroundExecutor.cancelAll("", true)


        BackgroundExecutor.execute(
                object : BackgroundExecutor.Task("", 0L, "") {
                    override fun execute() {
                        val mediaMetadataRetriever = MediaMetadataRetriever()
                        try {
                            val thumbnailList: ArrayList<Bitmap?> = ArrayList()
                            if (isMultiple){
                                if (video ==0){
                                    // Selected 0 reads videoUri; every other value reads
                                    // videoUri2.
                                    mediaMetadataRetriever.setDataSource(context, videoUri)
                                }else{
                                    mediaMetadataRetriever.setDataSource(context, videoUri2)
                                }

                            }else{
                                mediaMetadataRetriever.setDataSource(context, videoUri)
                            }

                            // Retrieve media data use microsecond
                            val videoLengthInMs =
                                mediaMetadataRetriever.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_DURATION
                                )!!.toLong() * 1000
                            // For example, a duration of 10000 ms becomes 10,000,000 µs, and with
                            // 11 thumbnails the interval is 909,090 µs, so frames start at 0 and
                            // stop before the end.
                            val interval = videoLengthInMs / thumbnailsCount

                            for (i in 0 until thumbnailsCount) {
                                val thumbnail: Bitmap? =
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                                        // On API 27 and above, frames are decoded already scaled;
                                        // on older versions, full frames are decoded. In both
                                        // cases extractThumbnail then center-crops the frame to a
                                        // thumbSize square.
                                        mediaMetadataRetriever.getScaledFrameAtTime(
                                                i * interval,
                                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                                                thumbSize,
                                                thumbSize
                                        )
                                    } else {
                                        mediaMetadataRetriever.getFrameAtTime(
                                                i * interval, MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                                        )
                                    }
                                // A frame that cannot be decoded stays as a null entry, so later
                                // thumbnails keep their positions.
                                thumbnailList.add(if (null == thumbnail) null else ThumbnailUtils.extractThumbnail(thumbnail, thumbSize, thumbSize))
                            }

                            // The lists are changed only inside the task posted to the UI thread.
                            returnBitmaps(thumbnailList, video)

                        } catch (e: Throwable) {
                            // Any failure, including a missing duration, leaves the strip without
                            // thumbnails.
                            e.printStackTrace()
                        } finally {
                            mediaMetadataRetriever.release()
                            isLoading = false
                        }
                    }
                })
    }

    private fun returnBitmaps(thumbnailList: ArrayList<Bitmap?>, video: Int) {
        UiThreadExecutor.runTask("", {
            if (isMultiple){
                if (video ==0){
                    // The emptiness check keeps whichever result filled this list first.
                    if (bitmapList.isEmpty()){
                        bitmapList.addAll(thumbnailList)
                    }
                }else{
                    if (bitmapList2.isEmpty()){
                        bitmapList2.addAll(thumbnailList)
                    }
                }
            }else{
                // Single mode replaces the list with the newest result.
                bitmapList.clear()
                bitmapList.addAll(thumbnailList)
            }
            invalidate()
        }, 0L)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        val viewHeight = this.height
        var left = 0
        var right: Int

        val borderPaint = Paint()

        borderPaint.color = Color.RED
        borderPaint.style = Paint.Style.STROKE
        if (!isMultiple){
            for (bitmap in bitmapList) {
                // Each slot is viewHeight wide, so the squares touch. A null bitmap leaves a gap
                // but still moves left forward.
                right = left + viewHeight
                bitmap?.let { canvas.drawBitmap(it, left.toFloat(), 0f, null) }
                left = right

            }
        }else{
            if (selectedVideo ==0){
                for (bitmap in bitmapList) {
                    right = left + viewHeight
                    bitmap?.let { canvas.drawBitmap(it, left.toFloat(), 0f, null) }
                    left = right
                }
            }else{
                for (bitmap in bitmapList2) {
                    right = left + viewHeight
                    bitmap?.let { canvas.drawBitmap(it, left.toFloat(), 0f, null) }
                    left = right
                }
            }
        }
    }

    /**
     * Stores the URI only; thumbnails load on the next width change.
     */
    fun setVideo(data: Uri) {
        videoUri = data
    }

    fun setVideo(data: Uri, selectedVideo: Int) {
        this.selectedVideo=selectedVideo
       // If the slot already has thumbnails, the new URI is ignored and the strip is just redrawn.
       if (selectedVideo ==0){
           if (bitmapList.isEmpty()){
               videoUri = data
               if (!needResetSize) {
                   // Passing w - 1 as the old width makes the widths differ, so onSizeChanged
                   // reloads using the recorded size. needResetSize being false means a size
                   // exists.
                   onSizeChanged(w, h, w - 1, h - 1)
               }
           }else{
               invalidate()
           }
       }else{
           if (bitmapList2.isEmpty()){
               videoUri2 = data
               if (!needResetSize) {
                   onSizeChanged(w, h, w - 1, h - 1)
               }
           }else{
               invalidate()
           }

       }



    }

    /**
     * Only bitmapList is cleared; bitmapList2 keeps its thumbnails.
     */
    fun clearList() {
        bitmapList.clear()
        invalidate()
    }

    fun isMultiplevideos() {
        isMultiple = true
    }

    /**
     * Switches which list onDraw shows without starting a load.
     */
    fun setCurrentPathPosition(pathcount: Int) {
        selectedVideo=pathcount
        invalidate()
    }

    fun getLoadingState(): Boolean {
        return isLoading
    }

}
