/*
 * Holds one welcome page: title, text, a color string and an int img.
 */
package net.weldevik.sinaga.Redesign;

public class WelcomeItem {
    private String title;
    private String color;
    private int img;
    private String text;

    /**
     * img is the second argument and color the last, which differs from the field order.
     */
    public WelcomeItem(String title, int img, String text, String color) {
        this.title = title;
        this.img = img;
        this.text = text;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public int getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }
}
