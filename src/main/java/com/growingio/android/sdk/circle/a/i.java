/*
 * Heat-map style overlay that shows one spot view per item, recolored by the item's b value as a
 * percent of the largest b() in the heat data. The constructor starts a thread running j, which
 * fills palette b, draws spot template j and caches one bitmap per percent in n. a(c[]) sets the
 * data and its maximum, a(ArrayList) sets the items, and d() syncs child views to the items,
 * removing any view not refreshed in that pass.
 */
package com.growingio.android.sdk.circle.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.circle.as;

import java.util.ArrayList;
import java.util.HashMap;

public class i extends as {
    private final int c;
    private final int d;
    private final int e;
    private final int f;
    private final int g;
    private final int h;
    private final int i;
    /**
     * Largest b() over every snapshot in k, set by e(); a value of 0 makes a(int) fall back to 50
     * percent.
     */
    private int a;
    private ArrayList l;
    private ArrayList m;
    private com.growingio.android.sdk.b.c[] k;
    private HashMap n;
    private ArrayList o;
    private Bitmap j;
    private Runnable q;
    /**
     * Holds 256 colors read from the gradient in f(), indexed by a pixel's scaled alpha.
     */
    private int[] b;
    private Context p;
    Runnable r;

    @TargetApi(11)
    public i(Context context) {
        super(context);
        c = 100;
        d = 150;
        e = 75;
        f = 75;
        g = 256;
        h = 200;
        i = 15;
        l = new ArrayList();
        m = new ArrayList();
        n = new HashMap();
        o = new ArrayList();
        q = new j(this);
        r = new k(this);
        a(context);
    }

    /**
     * Maps a count to a percent of max a using integer division, so max 40 and count 10 give 25;
     * with no data (a is 0) it returns 50 instead of dividing by zero.
     */
    private int a(int count) {
        return a == 0 ? 50 : (count * 100) / a;
    }

    /**
     * Scales each pixel's alpha by percent (0.4 to 1.0) and takes its RGB from palette b at that
     * scaled alpha, so alpha 255 at 0.7 gives 178 and color b[178]. Alpha 255 times at most 1.0
     * keeps the index within b's 256 entries.
     */
    private Bitmap a(Bitmap sourceBitmap, float percent) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        int[] pixels = new int[(width * height)];
        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int alpha = (int) (((pixels[i] >> 24) & 0xff) * percent);
            // alpha is capped at 200, the color comes from the uncapped value
            pixels[i] = (alpha > 200 ? 200 : alpha) << 24 | b[alpha] & 0xffffff;
        }
        sourceBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return sourceBitmap;
    }

    private Bitmap a(e indicatorData) {
        return (Bitmap) n.get(Integer.valueOf(a(indicatorData.b)));
    }

    private void a(Context context) {
        this.p = context;
        setBackgroundColor(855638016);
        new Thread(q).start();
        com.growingio.android.sdk.utils.i.a(r, 15L);
    }

    private void a(View targetView) {
        o.add(targetView);
        addView(targetView);
    }

    private void b(View targetView) {
        o.remove(targetView);
        removeView(targetView);
    }

    /**
     * Maps percent 0..100 to an alpha factor from 0.4 to 1.0, so 50 gives 0.7, and builds the
     * recolored spot only once per percent.
     */
    void b(int percent) {
        float alpha = 0.4f + ((((float) percent) / 100.0f) * 0.6f);
        if (!n.containsKey(Integer.valueOf(percent))) {
            n.put(Integer.valueOf(percent), a(Bitmap.createBitmap(j), alpha));
        }
    }

    /**
     * An item without a view gets one only once its percent's bitmap is cached, so an item can
     * stay hidden until the worker thread reaches that percent.
     */
    final void d() {
        m.clear();
        m.addAll(l);
        int viewCount = m.size();
        // views touched in this pass are marked with this tag; the rest get removed below
        Object tag = new Object();
        for (int i = 0; i < viewCount; i++) {
            if (((e) m.get(i)).e == null) {
                Bitmap bitmap = a((e) m.get(i));
                if (bitmap != null) {
                    ((e) m.get(i)).a(p, bitmap);
                    a(((e) m.get(i)).e);
                }
            }
            if (((e) m.get(i)).e != null && ((e) m.get(i)).e.getParent() == null) {
                a(((e) m.get(i)).e);
            }
            // Only views whose item's c() is true get this pass's tag, so the others are removed
            // below, even ones added moments earlier.
            if (!(((e) m.get(i)).e == null || !((e) m.get(i)).c())) {
                ((e) m.get(i)).b();
                ((e) m.get(i)).e.setTag(84159249, tag);
            }
        }
        viewCount = o.size();
        int i2 = 0;
        int childCount = viewCount;
        // Removing a view shifts later ones down, so the index and bound step back to recheck the
        // same slot.
        while (i2 < childCount) {
            View target = (View) o.get(i2);
            if (target.getTag(84159249) != tag) {
                b(target);
                i2--;
                childCount--;
            }
            i2++;
        }
    }

    private void e() {
        a = 0;
        com.growingio.android.sdk.b.c[] entries = this.k;
        int length = entries.length;
        for (int i = 0; i < length; i++) {
            for (com.growingio.android.sdk.b.d dataSnapshot : entries[i].c()) {
                int count = dataSnapshot.b();
                if (count > a) {
                    a = count;
                }
            }
        }
    }

    /**
     * Draws a four-stop linear gradient across a 256x1 bitmap and reads it into b; positions
     * before the first stop at 0.25 clamp to its color.
     */
    final void f() {
        Bitmap gradientBitmap = Bitmap.createBitmap(g, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gradientBitmap);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0.0f, 0.0f, 256.0f, 1.0f, new int[]{-16776961, -16711936, -256, -65536}, new float[]{0.25f, 0.55f, 0.85f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawLine(0.0f, 0.0f, 256.0f, 1.0f, paint);
        canvas.save(31);
        canvas.restore();
        b = new int[g];
        gradientBitmap.getPixels(b, 0, g, 0, 0, g, 1);
    }

    /**
     * Draws a 150x150 radial-gradient disc centered at 75 with radius 75 into j; its alpha channel
     * is the template that a(Bitmap, float) rescales.
     */
    final void g() {
        Shader shader = new RadialGradient(75.0f, 75.0f, 75.0f, new int[]{-16777216, -16777216, 0}, new float[]{0.0f, 0.15f, 1.0f}, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shader);
        RectF ovalRect = new RectF(0.0f, 0.0f, 150.0f, 150.0f);
        j = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        new Canvas(j).drawOval(ovalRect, paint);
    }

    public void a() {
        setVisibility(View.VISIBLE);
    }

    public void a(ArrayList indicatorDatas) {
        l.clear();
        l.addAll(indicatorDatas);
    }

    public void a(com.growingio.android.sdk.b.c[] heatData) {
        this.k = heatData;
        e();
        if (heatData.length == 0) {
            Toast.makeText(com.growingio.android.sdk.collection.c.l().i(), "当前页面尚无热图数据", Toast.LENGTH_SHORT).show();
        }
    }

    public void b() {
        setVisibility(View.GONE);
    }

    /**
     * Clears the data and items without recomputing a, so the next d() tags nothing and removes
     * every view in o.
     */
    public void c() {
        this.k = new com.growingio.android.sdk.b.c[0];
        l.clear();
    }
}
