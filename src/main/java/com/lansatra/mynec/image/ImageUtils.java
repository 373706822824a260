/*
 * Prepares photos for upload. A photo is decoded with downsampling, scaled so its long side is at
 * most MAX_SIDE, and turned upright from its EXIF orientation. It can then be stamped with a
 * scaled watermark in the top-left corner and written as a JPEG whose quality drops until it fits
 * MAX_BYTES. Output lands in the directory from appDir. The batch entry points share the private
 * compress loop, which names files timestamp_index.jpg. The remaining methods are helpers for Uri
 * paths, View snapshots, plain saves and deletion.
 */
package com.lansatra.mynec.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片工具：压缩照片、加水印、保存到应用目录（外部存储的 /paixun/，切换用户时整个删除）、删除文件。
 * Also stands for the names image.WatermarkUtils, image.WatermarkImageUtils and utils.ImageUtils.
 */
public class ImageUtils {

    /** 应用图片目录名，DataCleanManager 和 LoginPresenter 删除的也是它 */
    private static final String APP_DIR = "paixun";
    /** 压缩后长边不超过这个像素数 */
    private static final int MAX_SIDE = 1280;
    /** 压缩后的 JPEG 尽量不超过 200KB */
    private static final int MAX_BYTES = 200 * 1024;

    /**
     * 压缩被取消（工单页面在压缩中按返回键时置为 true，开始前置为 false）。
     * Only compressImages reads it: the daily and maintenance screens never reset it.
     */
    public static volatile boolean cancelled = false;

    /** 压缩完成的回调，在调用压缩方法的线程上同步调用 */
    public interface ImageCallback {
        /**
         * Receives the paths in input order. Photos that could not be read or written are left
         * out, so the list may be shorter than the input.
         */
        void onImagesReady(List<String> paths);
    }

    /** 应用图片目录，不存在就创建 */
    private static File appDir() {
        // Checked on every call, so a directory deleted in the meantime is created again before
        // the next save.
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 创建目录（如果不存在）并返回它的路径 */
    public static String getDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /** file:// 或 content:// 的 Uri 转成文件路径，查不到时返回 null */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // For content Uris, the DATA column of the first row is returned. Other schemes, such as
        // file, fall through to uri.getPath(). A failed query is logged and treated as not found.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
        return uri.getPath();
    }

    /** 把一个（未显示的）View 按自身内容大小画成 Bitmap，例如水印 WaterBackground */
    public static Bitmap viewToBitmap(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        // Clamped to at least 1 because createBitmap rejects a zero size, which an empty view can
        // measure to.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 缩放到指定宽高，返回新图 */
    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        // Sizes are rounded and kept at least 1. For example, 1280.4 by 0.3 becomes 1280 by 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width)),
                Math.max(1, Math.round(height)), true);
    }

    /** 在原图的 (x, y) 处画上水印，返回新图，原图不变 */
    public static Bitmap addWatermark(Context context, Bitmap src, Bitmap watermark, int x, int y) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(watermark, x, y, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** 长边缩到 MAX_SIDE 以内，总是返回一张新图 */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        // For example, 4000 by 3000 gives scale 1280/4000 = 0.32 and a 1280 by 960 result. 800 by
        // 600 gives scale 1 and a plain copy, so callers may recycle the result either way.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        return scaleBitmap(bitmap, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
    }

    /** 原样保存到应用目录（.png 存 PNG，其余存 JPEG），返回路径，失败返回 null */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        File file = new File(appDir(), fileName);
        return writeBitmap(bitmap, file, 100) ? file.getAbsolutePath() : null;
    }

    /** 缩小后保存到应用目录，返回路径；context 可以为 null */
    public static String saveCompressedBitmap(Context context, Bitmap bitmap, String fileName) {
        Bitmap small = compressBitmap(bitmap);
        File file = new File(appDir(), fileName);
        // Saves in one pass at quality 80, without writeJpeg's size loop. The file extension still
        // chooses PNG or JPEG.
        boolean saved = writeBitmap(small, file, 80);
        small.recycle();
        return saved ? file.getAbsolutePath() : null;
    }

    /** 保存到应用目录；overwrite 为 false 且文件已存在时不再写，直接返回已有文件的路径 */
    public static String saveBitmapConditional(Bitmap bitmap, String fileName, boolean overwrite) {
        File file = new File(appDir(), fileName);
        // With overwrite false, an existing file is kept even if its content differs from bitmap.
        if (!overwrite && file.exists()) {
            return file.getAbsolutePath();
        }
        return writeBitmap(bitmap, file, 100) ? file.getAbsolutePath() : null;
    }

    /**
     * 给一张照片加水印并压缩，存为应用目录下同名的 .jpg，返回新路径。
     * 原图在应用目录里时（saveBitmap 的中间文件）删掉；读不出原图时原样返回原路径。
     */
    public static String compressWatermarkFile(Bitmap watermark, String photoPath) {
        Bitmap photo = decodeScaled(photoPath);
        if (photo == null) {
            return photoPath;
        }
        String name = new File(photoPath).getName();
        int dot = name.lastIndexOf('.');
        // The extension becomes .jpg, so IMG_1.png turns into IMG_1.jpg. A name with no dot, or
        // with only a leading dot like .x, keeps its whole text and gets .jpg appended.
        File out = new File(appDir(), (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        // drawWatermark may recycle photo, so only marked is valid from here on.
        Bitmap marked = drawWatermark(photo, watermark);
        boolean saved = writeJpeg(marked, out);
        marked.recycle();
        if (!saved) {
            return photoPath;
        }
        File source = new File(photoPath);
        // Only a different file lying directly in the app directory is removed. Photos outside it
        // stay, and a source that was just overwritten in place is kept.
        if (!source.equals(out) && appDir().equals(source.getParentFile())) {
            source.delete();
        }
        return out.getAbsolutePath();
    }

    /** 相册选来的照片逐张加水印、压缩，文件名为 timestamp_序号.jpg，完成后回调新路径 */
    public static void compressWithWatermark(Bitmap watermark, List<String> photos, long timestamp,
                                             ImageCallback callback) {
        callback.onImagesReady(compress(photos, watermark, timestamp, false));
    }

    /**
     * 压缩照片（跳过 "" 占位项和读不出的文件），返回压缩后的路径；cancelled 置位时停下，返回已压缩的部分。
     */
    public static List<String> compressImages(List<String> photos) {
        // Callers must clear cancelled first. While it is true, the loop stops before the next
        // photo, so a true value at the start returns an empty list.
        return compress(photos, null, System.currentTimeMillis(), true);
    }

    /** 压缩照片后回调新路径 */
    public static void compressAndNotify(List<String> photos, ImageCallback callback) {
        callback.onImagesReady(compress(photos, null, System.currentTimeMillis(), false));
    }

    /** 逐张读入、（有水印时）加水印、压缩存为应用目录下的 timestamp_序号.jpg */
    private static List<String> compress(List<String> photos, Bitmap watermark, long timestamp,
                                         boolean cancellable) {
        List<String> result = new ArrayList<>();
        // A null list counts as empty. i counts input positions, so skipped entries leave gaps:
        // ["", a, b] gives t_1.jpg and t_2.jpg. Two batches with the same timestamp write to the
        // same names.
        for (int i = 0; photos != null && i < photos.size(); i++) {
            // The flag is checked before each photo, so a photo already being processed still
            // finishes and is kept.
            if (cancellable && cancelled) {
                break;
            }
            Bitmap photo = decodeScaled(photos.get(i));
            if (photo == null) {
                continue;
            }
            if (watermark != null) {
                photo = drawWatermark(photo, watermark);
            }
            File out = new File(appDir(), timestamp + "_" + i + ".jpg");
            if (writeJpeg(photo, out)) {
                result.add(out.getAbsolutePath());
            }
            photo.recycle();
        }
        return result;
    }

    /** 删除一个文件；空路径或不存在时什么都不做 */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /** 删除目录和其中的全部内容 */
    public static void deleteDirectory(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteRecursively(new File(path));
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion. Children go first because File.delete removes only empty directories.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** 读入并把长边缩到 MAX_SIDE 以内，按 EXIF 方向转正；空路径或读不出时返回 null */
    private static Bitmap decodeScaled(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. No usable size means the file is missing or not an
        // image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles sample while another halving would still leave at least MAX_SIDE. For 4000 px:
        // 4000/2 = 2000 gives sample 2, then 4000/4 = 1000 stops, so the decode is about 2000 px.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Asks for a mutable bitmap so drawWatermark can draw in place when no scaling or rotation
        // below replaces it.
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The sampled size can still exceed MAX_SIDE. For example, 2000 px gives scale 0.64 and a
        // 1280 px long side.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = scaleBitmap(bitmap, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
            bitmap.recycle();
            bitmap = scaled;
        }
        int degree = readDegree(path);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same object when nothing changes, so the source is
            // recycled only when a new bitmap came back.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }

    private static int readDegree(String path) {
        // Only the three plain rotations map to a degree. Mirrored values and an unreadable file
        // give 0.
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 把水印按比例缩放（宽不超过照片宽，高不超过照片高的 1/6）画在照片左上角；
     * 返回可能是新图，照片原图此时已回收。
     */
    private static Bitmap drawWatermark(Bitmap photo, Bitmap watermark) {
        Bitmap result = photo;
        // A mutable photo is drawn on and returned as is. An immutable one is copied and then
        // recycled, so callers must drop the bitmap they passed in.
        if (!photo.isMutable()) {
            result = photo.copy(Bitmap.Config.ARGB_8888, true);
            photo.recycle();
        }
        if (watermark != null && !watermark.isRecycled()) {
            // The smaller of the width ratio and the one-sixth-height ratio wins. For a 1280 by
            // 960 photo and a 400 by 100 watermark, min(3.2, 1.6) = 1.6, so the watermark is drawn
            // 640 by 160. A small watermark gets enlarged.
            float scale = Math.min((float) result.getWidth() / watermark.getWidth(),
                    result.getHeight() / 6f / watermark.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            new Canvas(result).drawBitmap(watermark, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }

    /** 存为 JPEG，质量从 90 往下降到不超过 MAX_BYTES（最低 30） */
    private static boolean writeJpeg(Bitmap bitmap, File file) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Quality runs 90, 80 and so on down to 30, at most seven encodes. If 30 is still too
        // large, that output is written anyway.
        while (bytes.size() > MAX_BYTES && quality > 30) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        return writeBytes(bytes.toByteArray(), file);
    }

    /** 按文件扩展名存 PNG 或 JPEG */
    private static boolean writeBitmap(Bitmap bitmap, File file, int quality) {
        if (bitmap == null) {
            return false;
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(format, quality, bytes);
        return writeBytes(bytes.toByteArray(), file);
    }

    private static boolean writeBytes(byte[] data, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            // The encoded bytes are already in memory, so one write stores them. An IOException
            // while opening or writing returns false, and errors on close are ignored.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
