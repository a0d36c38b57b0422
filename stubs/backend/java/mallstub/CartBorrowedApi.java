package mallstub;

import com.google.gson.JsonArray;

/**
 * Stand-in for the app's backend: the call of another area that checkout rests on, until that
 * area's stand-in is merged (then this file and its line in StubServer.AREAS go): the signed-in
 * user's delivery addresses (receive/getSelect, the address area's; data "addresses": receiveId,
 * buyerUserId, receiveName, receivePhone, receiveAdress, address, ifDefault, label).
 */
public final class CartBorrowedApi implements Area {

    @Override
    public void register(Router r, Store s) {
        r.on("receive/getSelect", q -> {
            JsonArray out = new JsonArray();
            s.where("addresses", "buyerUserId", Store.num(q.user(), "buyerUserId", 0)).forEach(out::add);
            return Reply.ok(out);
        });
    }
}
