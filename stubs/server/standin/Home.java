package standin;

class Home {

    static void register(Server s) {
    }
}
