package mallstub;

import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * Stand-in for the app's backend: the file service. file/upload takes a multipart body (part "file",
 * field "filePath", the kind of file) from a signed-in user, keeps the file in the "uploads"
 * collection (its bytes as base64) and answers AuthImgEntity {url}; upload/{id}.{ext} serves it back,
 * so the app can show what it uploaded. Seed data names its files by the path alone ("upload/100301.png").
 */
public final class FileApi implements Area {

    @Override
    public void register(Router r, Store s) {
        r.on("file/upload", q -> {
            JsonObject u = q.user();
            Request.Part file = q.file("file");
            if (file == null || file.data.length == 0) {
                throw new Reply.Refused(400, "请选择要上传的文件");
            }
            String name = file.filename == null ? "" : file.filename;
            String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')).toLowerCase();
            JsonObject row = new JsonObject();
            row.addProperty("id", s.nextId("uploads", "id"));
            row.addProperty("name", Store.str(row, "id") + ext);
            row.addProperty("filename", name);
            row.addProperty("filePath", q.str("filePath"));
            row.addProperty("contentType", file.contentType);
            row.addProperty("buyerUserId", Store.num(u, "buyerUserId", 0));
            row.addProperty("data", Base64.getEncoder().encodeToString(file.data));
            row.addProperty("createTime", Store.now());
            s.add("uploads", row);
            JsonObject data = new JsonObject();
            data.addProperty("url", url(q, "upload/" + Store.str(row, "name")));
            return Reply.ok(data, "上传成功");
        });

        r.prefix("upload/", q -> {
            JsonObject row = s.find("uploads", "name", q.rest());
            if (row == null) {
                return Reply.bytes(404, "text/plain", new byte[0]);
            }
            String type = Store.str(row, "contentType");
            return Reply.bytes(200, type == null || type.equals("*") ? "application/octet-stream" : type,
                    Base64.getDecoder().decode(Store.str(row, "data")));
        });
    }

    /** The address the app loads a stored file from: a path of this server becomes a whole URL. */
    static String url(Request q, String stored) {
        return stored == null || stored.isEmpty() || stored.startsWith("http") ? stored : q.baseUrl() + stored;
    }
}
