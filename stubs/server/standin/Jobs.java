package standin;

class Jobs {

    static void register(Server s) {
    }
}
