/*
 * Draws a random captcha: picks characters from the alphabet chosen by config, paints them over
 * noise lines on a PNG, and returns the text together with the image as a data URI.
 */
package cc.mirifen.authority.Repository.sys;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

/**
 * 图形验证码
 */
public class ValidateService {
    /** 去掉易混的 0 o 1 l i */
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyz";

    /**
     * @param config "类型,位数"：类型 1 为小写字母加数字，其他为纯数字
     * @return text 为验证码文字（小写），image 为 data:image/png;base64 图片
     */
    public static Map<String, String> createImageCode(HttpServletRequest request, String config) throws IOException {
        // A config without a comma makes arr[1] throw, and a non-numeric length throws
        // NumberFormatException.
        String[] arr = config.split(",");
        String chars = "1".equals(arr[0].trim()) ? CHARS : "0123456789";
        int length = Integer.parseInt(arr[1].trim());
        ThreadLocalRandom r = ThreadLocalRandom.current();
        StringBuilder text = new StringBuilder();
        // Each character gets a 22-pixel cell plus a margin: a length of 4 gives 22*4+10 = 98
        // pixels wide by 36 high.
        BufferedImage image = new BufferedImage(22 * length + 10, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(245, 245, 245));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        // Six noise lines with colour channels below 200 are drawn first, so the characters sit on
        // top of them.
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(r.nextInt(200), r.nextInt(200), r.nextInt(200)));
            g.drawLine(r.nextInt(image.getWidth()), r.nextInt(36), r.nextInt(image.getWidth()), r.nextInt(36));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < length; i++) {
            char c = chars.charAt(r.nextInt(chars.length()));
            text.append(c);
            g.setColor(new Color(r.nextInt(150), r.nextInt(150), r.nextInt(150)));
            // Character i starts at x = 8+22*i (i=3 gives 74), with a baseline jittered between 26
            // and 31. Channels below 150 keep the text darker than most of the noise.
            g.drawString(String.valueOf(c), 8 + 22 * i, 26 + r.nextInt(6));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        Map<String, String> map = new HashMap<>();
        map.put("text", text.toString());
        map.put("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray()));
        return map;
    }
}
