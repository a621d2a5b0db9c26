package com.cysavik.player.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation for covers: with circle set, crops the centre square of the bitmap to a
 * circle with transparent corners; otherwise the bitmap is passed through unchanged.
 */
public class CircleTransform implements Transformation {
    private final boolean circle;

    public CircleTransform(boolean circle) {
        this.circle = circle;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (!circle) {
            return source;
        }

        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);

        // Picasso requires the source to be recycled when a different bitmap is returned.
        if (squared != source) {
            squared.recycle();
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return circle ? "CircleTransform(circle)" : "CircleTransform(square)";
    }
}
