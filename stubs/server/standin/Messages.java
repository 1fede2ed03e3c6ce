package standin;

class Messages {

    static void register(Server s) {
    }
}
