package com.bumptech.glide.load.resource.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.NullEncoder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * A class for loading frames of an {@link GifDecoder} into an
 * {@link android.graphics.Bitmap} so that it can be displayed.
 */
class GifFrameLoader {
    /**
     * Both the default main-looper handler and any handler passed in are used for message 1 (show
     * a frame) and message 2 (release a frame).
     */
    private final Handler handler;
    private final GifDecoder gifDecoder;

    /**
     * Replaced whenever a transformation is set, so every later frame load uses the latest
     * transformation.
     */
    private GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder;

    /**
     * isRunning means frames have been requested to run; isLoadPending means one frame load is
     * already in flight, so at most one is ever pending.
     */
    private boolean isRunning = false;
    private boolean isLoadPending = false;

    private final FrameCallback callback;

    /**
     * The frame on display. Its bitmap stays held until the next frame replaces it or clear()
     * runs.
     */
    private DelayTarget current;
    /**
     * Set once resources are released; any frame arriving afterwards is released at once instead
     * of shown.
     */
    private boolean isCleared;

    /**
     * An interface for receiving a callback when a new frame has been loaded.
     */
    public interface FrameCallback {
        /**
         * Called each time a new frame is ready to be displayed.
         *
         * @param index The frame index of the frame that finished loading.
         */
        void onFrameReady(int index);
    }

    /**
     * @param listener A listener that will be called each time a new frame is ready.
     * @param decoder The decoder that will be used to decode frames for display.
     * @param width The desired width of the frames in pixels.
     * @param height The desired height of the frames in pixels.
     */
    public GifFrameLoader(Context context, FrameCallback listener, GifDecoder decoder, int width,
            int height) {
        // Passing a null handler makes the other constructor create the main-looper handler.
        this(listener, decoder, null,
                getRequestBuilder(context, decoder, width, height,
                        Glide.get(context).getBitmapPool()));
    }

    GifFrameLoader(FrameCallback listener, GifDecoder decoder, Handler handler,
            GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder) {
        // Without a handler, callbacks run on the main looper, so frame delivery and display
        // always happen on the main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new FrameLoaderCallback());
        }
        this.callback = listener;
        this.gifDecoder = decoder;
        this.handler = handler;
        this.requestBuilder = requestBuilder;
    }

    /**
     * Each frame load uses the decoder itself as the model. Memory and disk caching are both off,
     * so every request decodes afresh at width by height.
     */
    private static GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> getRequestBuilder(Context context,
            GifDecoder decoder, int width, int height, BitmapPool bitmapPool) {
        GifFrameResourceDecoder frameResourceDecoder = new GifFrameResourceDecoder(bitmapPool);
        GifFrameModelLoader frameLoader = new GifFrameModelLoader();
        // The source is never written to disk.
        Encoder<GifDecoder> sourceEncoder = NullEncoder.get();

        return Glide.with(context)
                .using(frameLoader, GifDecoder.class)
                .load(decoder)
                .as(Bitmap.class)
                .sourceEncoder(sourceEncoder)
                .decoder(frameResourceDecoder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(width, height);
    }

    /**
     * Each instance carries a fresh random UUID, so no two frame requests ever share a cache key
     * and a stale frame is never reused.
     */
    static class FrameSignature implements Key {
        private final UUID uuid;

        public FrameSignature() {
            this(UUID.randomUUID());
        }

        FrameSignature(UUID uuid) {
            this.uuid = uuid;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Disk caching is turned off for frame requests, so this is never expected to be
            // called.
            throw new UnsupportedOperationException("Not implemented");
        }

        /**
         * Equal only when the UUIDs are equal, which keeps equals consistent with hashCode.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof FrameSignature) {
                FrameSignature other = (FrameSignature) o;
                return other.uuid.equals(uuid);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return uuid.hashCode();
        }
    }

    /**
     * Does nothing unless running and no load is pending; the flag is set before the request is
     * issued so a re-entrant call cannot start a second load.
     */
    private void loadNextFrame() {
        if (!isRunning || isLoadPending) {
            return;
        }
        isLoadPending = true;

        // Advances before reading the delay and the index, so both belong to the frame being
        // loaded.
        gifDecoder.advance();

        // Due time is now plus getNextDelay(); with now at 1000 and a delay of 100, the frame
        // is shown at 1100 uptime ms.
        long targetTime = SystemClock.uptimeMillis() + gifDecoder.getNextDelay();
        DelayTarget next = new DelayTarget(handler,
                gifDecoder.getCurrentFrameIndex(),
                targetTime);

        // The load runs asynchronously. When ready, next posts itself back through handler as
        // message 1.
        requestBuilder.signature(new FrameSignature()).into(next);
    }

    /**
     * Start loading frames.
     */
    public void start() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        // Clears the released flag so frames arriving after a restart are displayed again.
        isCleared = false;
        loadNextFrame();
    }

    /**
     * Apply a new transformation to the frames loaded by this loader.
     *
     * @param transformation The transformation to apply to the frames.
     */
    public void setFrameTransformation(Transformation<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }

        // transform returns a builder, which is kept here. Frames already loaded or in flight keep
        // their old transformation.
        requestBuilder = requestBuilder.transform(transformation);
    }

    /**
     * Runs on the handler's thread through message 1, after the frame's due time.
     */
    void onFrameReady(DelayTarget target) {
        if (isCleared) {
            // After release, a late frame is handed back for release rather than displayed.
            handler.obtainMessage(2, target).sendToTarget();
        } else {
            // The old frame is released only after the new one replaces it, so the listener never
            // sees a released bitmap.
            DelayTarget oldFrame = current;
            current = target;

            callback.onFrameReady(target.index);

            if (oldFrame != null) {
                handler.obtainMessage(2, oldFrame).sendToTarget();
            }

            // Clearing the pending flag lets the next frame load begin; if stopped, loadNextFrame()
            // returns without loading.
            isLoadPending = false;
            loadNextFrame();
        }
    }

    /**
     * Stop loading frames.
     */
    public void stop() {
        // Only stops further loads; a frame already in flight still arrives and is handled by
        // onFrameReady(target).
        isRunning = false;
    }

    /**
     * Clear all resources and release any in-use frames.
     */
    public void clear() {
        stop();
        if (current != null) {
            // Releases the displayed bitmap. getCurrentFrame() returns null from here on.
            Glide.clear(current);
            current = null;
        }
        isCleared = true;
    }

    /**
     * Returns the current frame of the animation as a bitmap.
     */
    public Bitmap getCurrentFrame() {
        // Null before the first frame arrives and after clear().
        return current != null ? current.getResource() : null;
    }

    /**
     * Receives callbacks when the next frame has finished loading and displays it.
     */
    private class FrameLoaderCallback implements Handler.Callback {
        // what == 1: a loaded frame is due for display; what == 2: a frame is to be released
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                DelayTarget target = (DelayTarget) msg.obj;
                GifFrameLoader.this.onFrameReady(target);
                return true;
            } else if (msg.what == 2) {
                Glide.clear((DelayTarget) msg.obj);
            }
            // Other message codes are left unhandled.
            return false;
        }
    }

    /**
     * Holds one decoded frame with its index and the uptime at which it should be shown.
     */
    static class DelayTarget extends SimpleTarget<Bitmap> {
        private final Handler handler;
        private final int index;
        /**
         * Uptime in milliseconds, the same base that sendMessageAtTime expects.
         */
        private final long targetTime;

        private Bitmap resource;

        public DelayTarget(Handler handler, int index, long targetTime) {
            this.handler = handler;
            this.index = index;
            this.targetTime = targetTime;
        }

        public Bitmap getResource() {
            return resource;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // Stored before posting, so getResource() already returns this bitmap when
            // onFrameReady makes it current.
            this.resource = resource;

            // Message 1 routes to onFrameReady with this target as its object.
            Message msg = handler.obtainMessage(1, this);
            // Posting at the due time, not at once, paces frames by each frame's delay even when
            // decoding finishes early.
            handler.sendMessageAtTime(msg, targetTime);
        }
    }
}
