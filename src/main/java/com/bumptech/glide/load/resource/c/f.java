package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * A class for loading frames of an {@link com.bumptech.glide.b.a_2} into an
 * {@link android.graphics.Bitmap} so that it can be displayed.
 */
class f {
    private final Handler c;
    private final com.bumptech.glide.b.a_2 b;

    private GenericRequestBuilder<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> f_3;

    /**
     * d means frames have been requested to run; e means one frame load is already in flight, so
     * at most one is ever pending.
     */
    private boolean d = false;
    private boolean e = false;

    private final b_2 a;

    private a_2 g;
    /**
     * Set once resources are released; any frame arriving afterwards is released at once instead
     * of shown.
     */
    private boolean h;

    /**
     * An interface for receiving a callback when a new frame has been loaded.
     */
    public interface b_2 {
        /**
         * Called each time a new frame is ready to be displayed.
         *
         * @param index The frame index of the frame that finished loading.
         */
        void b(int index);
    }

    /**
     * @param listener A listener that will be called each time a new frame is ready.
     * @param decoder The decoder that will be used to decode frames for display.
     * @param width The desired width of the frames in pixels.
     * @param height The desired height of the frames in pixels.
     */
    public f(Context context, b_2 listener, com.bumptech.glide.b.a_2 decoder, int width,
            int height) {
        this(listener, decoder, null,
                a(context, decoder, width, height,
                        Glide.a(context).a()));
    }

    f(b_2 listener, com.bumptech.glide.b.a_2 decoder, Handler handler,
            GenericRequestBuilder<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> requestBuilder) {
        // Without a handler, callbacks run on the main looper, so frame delivery and display
        // always happen on the main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new c());
        }
        this.a = listener;
        this.b = decoder;
        this.c = handler;
        this.f_3 = requestBuilder;
    }

    private static GenericRequestBuilder<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> a(Context context,
            com.bumptech.glide.b.a_2 decoder, int width, int height, com.bumptech.glide.load.b.a.c bitmapPool) {
        h transformation = new h(bitmapPool);
        g frameDecoder = new g();
        com.bumptech.glide.load.b_2 option = com.bumptech.glide.load.resource.a_2.b();

        return Glide.b(context)
                .a(frameDecoder, com.bumptech.glide.b.a_2.class)
                .a(decoder)
                .a(Bitmap.class)
                .b(option)
                .b(transformation)
                .b(true)
                .b(com.bumptech.glide.load.b.b_2.NONE)
                .b(width, height);
    }

    /**
     * Each instance carries a fresh random UUID, so no two frame requests ever share a cache key
     * and a stale frame is never reused.
     */
    static class d implements Key {
        private final UUID a;

        public d() {
            this(UUID.randomUUID());
        }

        d(UUID uuid) {
            this.a = uuid;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Disk caching is turned off for frame requests, so this is never expected to be
            // called.
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof d) {
                d other = (d) o;
                return other.a.equals(a);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return a.hashCode();
        }
    }

    /**
     * Does nothing unless running and no load is pending; the flag is set before the request is
     * issued so a re-entrant call cannot start a second load.
     */
    private void e() {
        if (!d || e) {
            return;
        }
        e = true;

        b.a();

        // Due time is now plus the decoder's b() value; with now at 1000 and b() at 100, the frame
        // is shown at 1100 uptime ms.
        long targetTime = SystemClock.uptimeMillis() + b.b();
        a_2 next = new a_2(c,
                b.d(),
                targetTime);

        f_3.b(new d()).a(next);
    }

    /**
     * Start loading frames.
     */
    public void a() {
        if (d) {
            return;
        }
        d = true;
        // Clears the released flag so frames arriving after a restart are displayed again.
        h = false;
        e();
    }

    /**
     * Apply a new transformation to the frames loaded by this loader.
     *
     * @param transformation The transformation to apply to the frames.
     */
    public void a(Transformation<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }

        f_3 = f_3.b(transformation);
    }

    void a(a_2 target) {
        if (h) {
            // After release, a late frame is handed back for release rather than displayed.
            c.obtainMessage(2, target).sendToTarget();
        } else {
            // The old frame is released only after the new one replaces it, so the listener never
            // sees a released bitmap.
            a_2 oldFrame = g;
            g = target;

            a.b(target.b);

            if (oldFrame != null) {
                c.obtainMessage(2, oldFrame).sendToTarget();
            }

            // Clearing the pending flag lets the next frame load begin; if stopped, e() returns
            // without loading.
            e = false;
            e();
        }
    }

    /**
     * Stop loading frames.
     */
    public void b() {
        // Only stops further loads; a frame already in flight still arrives and is handled by
        // a(target).
        d = false;
    }

    /**
     * Clear all resources and release any in-use frames.
     */
    public void c() {
        b();
        if (g != null) {
            Glide.a(g);
            g = null;
        }
        h = true;
    }

    /**
     * Returns the current frame of the animation as a bitmap.
     */
    public Bitmap d() {
        return g != null ? g.a() : null;
    }

    /**
     * Receives callbacks when the next frame has finished loading and displays it.
     */
    private class c implements Handler.Callback {
        // what == 1: a loaded frame is due for display; what == 2: a frame is to be released
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                a_2 target = (a_2) msg.obj;
                f.this.a(target);
                return true;
            } else if (msg.what == 2) {
                Glide.a((a_2) msg.obj);
            }
            // Other message codes are left unhandled.
            return false;
        }
    }

    /**
     * Holds one decoded frame with its index and the uptime at which it should be shown.
     */
    static class a_2 extends com.bumptech.glide.g.b.g<Bitmap> {
        private final Handler a;
        private final int b;
        private final long c;

        private Bitmap d;

        public a_2(Handler handler, int index, long targetTime) {
            this.a = handler;
            this.b = index;
            this.c = targetTime;
        }

        public Bitmap a() {
            return d;
        }

        @Override
        public void a(Bitmap resource, com.bumptech.glide.g.a.c<? super Bitmap> glideAnimation) {
            this.d = resource;

            Message msg = a.obtainMessage(1, this);
            // Posting at the due time, not at once, paces frames by each frame's delay even when
            // decoding finishes early.
            a.sendMessageAtTime(msg, c);
        }
    }
}
