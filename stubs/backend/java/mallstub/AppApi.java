package mallstub;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Stand-in for the app's backend: the calls the app makes at start. The latest version record
 * (app/version/lastVersion/{appType} and its gateway twin; the app compares versionCode itself),
 * the supported areas, and the APK download itself (download/{file}, from the data folder's
 * files/, with Range support for resumed downloads). Data: app.json ("versions", "supportAreas").
 */
public final class AppApi implements Area {

    @Override
    public void register(Router r, Store s) {
        r.prefix("app/version/lastVersion/", q -> lastVersion(s, q));
        r.prefix("platform-manage/app/appVersion/lastVersion/", q -> lastVersion(s, q));

        r.on("platform-manage/app/common/supportArea", q -> Reply.ok(s.list("supportAreas")));

        r.prefix("download/", q -> download(s, q));
    }

    /** VerUpdatedEntity: the highest versionCode of the app type in the path; appUrl is absolute. */
    private static Reply lastVersion(Store s, Request q) {
        JsonObject v = s.where("versions", "appType", q.rest()).stream()
                .max(Comparator.comparingLong(x -> Store.num(x, "versionCode", 0))).orElse(null);
        if (v == null) {
            throw new Reply.Refused(404, "暂无版本信息");
        }
        JsonObject e = v.deepCopy();
        e.remove("apkFile");
        e.addProperty("appUrl", q.baseUrl() + "download/" + Store.str(v, "apkFile"));
        return Reply.ok(e);
    }

    /** The file's bytes; "Range: bytes=a-" or "bytes=a-b" gives 206 with that part. */
    private static Reply download(Store s, Request q) throws Exception {
        Path file = s.folder().resolve("files").resolve(Path.of(q.rest()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            return Reply.bytes(404, "text/plain", new byte[0]);
        }
        byte[] all = Files.readAllBytes(file);
        String type = file.toString().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        String range = q.header("Range");
        if (range == null || !range.trim().startsWith("bytes=")) {
            return Reply.bytes(200, type, all).header("Accept-Ranges", "bytes");
        }
        String[] ab = range.trim().substring(6).split("-", -1);
        long from;
        long to = all.length - 1;
        if (ab[0].isBlank()) { // bytes=-n: the last n bytes
            from = Math.max(0, all.length - Long.parseLong(ab[1].trim()));
        } else {
            from = Long.parseLong(ab[0].trim());
            to = ab[1].isBlank() ? to : Math.min(Long.parseLong(ab[1].trim()), to);
        }
        if (from >= all.length || from > to) {
            return Reply.bytes(416, type, new byte[0]).header("Content-Range", "bytes */" + all.length);
        }
        byte[] part = Arrays.copyOfRange(all, (int) from, (int) to + 1);
        return Reply.bytes(206, type, part)
                .header("Accept-Ranges", "bytes")
                .header("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
    }
}
