/*
 * Holds five strings for one inbox row, set once by the constructor and only read afterwards.
 * Nothing checks them, so null arguments come back as null.
 */
package net.weldevik.sinaga.Redesign;

public class InboxItem {
    private String id;
    private String id_from;
    private String username;
    private String lastmsg;
    private String img;

    public InboxItem(String id, String id_from, String username, String lastmsg, String img) {
        this.id = id;
        this.id_from = id_from;
        this.username = username;
        this.lastmsg = lastmsg;
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public String getId_from() {
        return id_from;
    }

    public String getUsername() {
        return username;
    }

    public String getLastmsg() {
        return lastmsg;
    }

    public String getImg() {
        return img;
    }
}
