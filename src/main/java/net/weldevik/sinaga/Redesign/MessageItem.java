package net.weldevik.sinaga.Redesign;

/**
 * One chat message. An empty from marks the user's own message.
 */
public class MessageItem {
    private String id;
    private String from;
    private String msg;

    public MessageItem(String id, String from, String msg) {
        this.id = id;
        this.from = from;
        this.msg = msg;
    }

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getMsg() {
        return msg;
    }
}
