package standin;

class Account {

    static void register(Server s) {
    }
}
