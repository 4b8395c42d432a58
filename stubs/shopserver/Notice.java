// Shop-server stand-in: the endpoints of the app's api/NoticeApi.kt.
package shopserver;

final class Notice {
    private Notice() {
    }

    static void routes(ShopServer s) {
    }
}
