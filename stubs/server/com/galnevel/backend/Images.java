/*
 * Part of the backend stand-in (see BackendStandIn): the images it serves. Image URLs in the seed data
 * point at /img/<name>.png: a small solid PNG whose colour comes from the name. Photos that fans upload
 * are kept in memory and served from /uploads/<n>.jpg. The image resizer host (imgresizer.example?url=)
 * answers with the image its url names, at the asked size for placeholders. /barcode/<code>.png is a real
 * CODE_128 bar code of the code (zxing), for the redemptions' bar codes.
 */
package com.galnevel.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.function.IntBinaryOperator;
import java.util.zip.DeflaterOutputStream;

final class Images {

    private Images() {
    }

    static void register(BackendStandIn server) {
        server.onPrefix("/img/", (r, s) -> placeholder(r.path.substring(5), r.getInt("w", 96), r.getInt("h", 96)));
        server.onPrefix("/barcode/", (r, s) -> {
            String code = r.path.substring(9).replaceFirst("\\.png$", "");
            BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 600, 200);
            return Http.png(png(bars.getWidth(), bars.getHeight(), (x, y) -> bars.get(x, y) ? 0x000000 : 0xFFFFFF));
        });
        server.onPrefix("/uploads/", (r, s) -> {
            byte[] photo = s.uploads.get(r.path.substring(9));
            return photo == null ? Http.Reply.status(404, Http.fail("No such upload"))
                    : new Http.Reply(200, "image/jpeg", photo);
        });
    }

    /** imgresizer.example?url=<url without scheme>&w=&h=[&t=] */
    static Http.Reply resized(Http.Request r, Store s) throws IOException {
        String url = r.get("url");
        int w = r.getInt("w", 96);
        int h = r.getInt("h", w);
        int upload = url.indexOf("/uploads/");
        if (upload >= 0 && s.uploads.containsKey(url.substring(upload + 9))) {
            return new Http.Reply(200, "image/jpeg", s.uploads.get(url.substring(upload + 9)));
        }
        return placeholder(url, w, h);
    }

    static Http.Reply placeholder(String name, int w, int h) throws IOException {
        w = Math.max(1, Math.min(w, 512));
        h = Math.max(1, Math.min(h, 512));
        // a mid-bright colour per name, so that pictures tell apart and text on them stays readable
        int hash = name.replaceFirst("\\.png$", "").hashCode();
        int rgb = 0x404040 | (hash & 0x7f7f7f);
        return Http.png(png(w, h, (x, y) -> rgb));
    }

    /** An RGB PNG of w x h whose pixel (x, y) has the colour rgbAt(x, y). */
    static byte[] png(int w, int h, IntBinaryOperator rgbAt) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 3 * w];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int rgb = rgbAt.applyAsInt(x, y);
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                z.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(header);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
