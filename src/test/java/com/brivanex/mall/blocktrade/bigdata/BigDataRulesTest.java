/*
 * Drives the big-data screens in Robolectric: the statistics tabs a signed-in user may see, a
 * download broken midway and then resumed, and the monthly table of a data tree node with its
 * segment switcher. Tests add rows to the shared store before launching a screen, since the
 * screens read those rows when they load, and then wait until the views match. The download test
 * routes the app through CuttingProxy, whose relay thread forwards each request to the test server
 * and cuts only the first reply's body, so the second request has to be the resume.
 */
package com.brivanex.mall.blocktrade.bigdata;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.TestBaseApp;
import com.brivanex.mall.blocktrade.download.DownloadManager;
import com.brivanex.mall.blocktrade.mvp.model.bigdata.TreeNodeEty;
import com.brivanex.mall.blocktrade.view.activity.home.smarthouse.IntegratedPaymentActivity;
import com.brivanex.mall.blocktrade.view.activity.statistics.StatisticsActivity;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.dynamic.EmptyFragment;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.static_.StaticDataDetailActivity;
import com.brivanex.mall.blocktrade.view.myview.SegmentationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules the big-data jobs rest on: the permitted statistics tabs, a resumed download, the table's columns and rows. */
public class BigDataRulesTest extends BigDataCase {

    @Test
    public void statisticsTabsFollowTheModulesGrantedToTheUser() {
        signIn("13800000001");
        StatisticsActivity all = launch(StatisticsActivity.class);
        View tabs = all.findViewById(R.id.cascadeTabView);
        // The first user is expected to see three module groups; choosing one lists its modules as
        // tags, in the order asserted below.
        waitUntil("the module tabs", () -> tabs(tabs).size() == 3);
        choose(tabs, "城市服务");
        assertEquals(List.of("地产", "生活缅怀", "矿产", "智慧骑行", "天然气", "保险监测", "水务"), tags(tabs));
        choose(tabs, "水务");
        // The module's fragment is looked up by the module id used as its tag; a module with
        // nothing to show gets the empty fragment with its hint.
        Fragment water = all.getSupportFragmentManager().findFragmentByTag("190211");
        assertTrue(water instanceof EmptyFragment);
        assertEquals("暂无数据~", text(water.getView(), R.id.tv_hint));

        signIn("13800000002");
        // Grants are stored after signing in but before launching, because the tabs are built when
        // the screen loads; these two module ids yield two groups, and the second holds a single
        // module.
        for (String module : new String[]{"190202", "0513a59b042d4398abe92c97b88f8386"}) {
            store().add("portalModuleGrants", row("{\"userId\":\"10002\",\"moduleId\":\"" + module + "\"}"));
        }
        StatisticsActivity some = launch(StatisticsActivity.class);
        View someTabs = some.findViewById(R.id.cascadeTabView);
        waitUntil("the granted groups", () -> tabs(someTabs).equals(List.of("智慧教育", "民生消费")));
        choose(someTabs, "民生消费");
        assertEquals(List.of("粮油"), tags(someTabs));

        // A user with none of these grants is expected to get the empty view and no tabs at all.
        signIn("13900000003");
        StatisticsActivity none = launch(StatisticsActivity.class);
        waitUntil("the empty view", () -> none.findViewById(R.id.emptyView).isShown());
        assertEquals(List.of(), tabs(none.findViewById(R.id.cascadeTabView)));
    }

    @Test
    public void aBrokenDownloadResumesFromWhereItStopped() throws Exception {
        // The expected bytes come from the same file the server serves, so the saved file can be
        // compared byte for byte at the end.
        byte[] file = Files.readAllBytes(store().folder().resolve("files/charge-statement.csv"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "账单.csv");
        try (CuttingProxy proxy = new CuttingProxy(TestBaseApp.server.getPort(), 400)) {
            View root = launch(IntegratedPaymentActivity.class).getWindow().getDecorView();
            // The page's download call gets the proxy's URL, so the transfer goes through the cut.
            js(root, "downloadFile", proxy.url() + "download/charge-statement.csv", "账单.csv");
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // Progress is an integer percent of the full size: for a 1600-byte file, 400 * 100 /
            // 1600 = 25, shown as 25%. The saved file must hold exactly the 400 bytes that got
            // through.
            waitUntil("the first part", () -> saved.length() == 400 && (400 * 100 / file.length + "%").equals(text(dialog, R.id.tv_percent)));
            // The early end of the body is reported as a failure, and the progress dialog is
            // closed.
            waitUntil("the failure", () -> "账单.csv 下载失败".equals(toast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Restarting sends a second request. Its Range header asks for the bytes from 400 on,
            // and the saved file must then equal the whole file, so the rest is appended to the
            // first part.
            DownloadManager.getInstance().reStart();
            waitUntil("the rest", () -> "账单.csv 下载完成".equals(toast()));
            assertTrue(proxy.requests.get(1).contains("RANGE: bytes=400-"));
            assertArrayEquals(file, Files.readAllBytes(saved.toPath()));
        }
    }

    @Test
    public void aTableHasAColumnPerMonthAndARowPerArea() {
        // Adds a new child area under the parent area, plus records for a month the seeded data
        // lacks; that month becomes the first column.
        store().add("dataAreas", row("{\"name\":\"贡山\",\"parent\":\"怒江\"}"));
        store().add("dataRecords", row("{\"typeId\":\"190111\",\"area\":\"贡山\",\"month\":\"2025-12\",\"value\":30,\"count\":6}"));
        store().add("dataRecords", row("{\"typeId\":\"190111\",\"area\":\"兰坪\",\"month\":\"2025-12\",\"value\":130.5,\"count\":33}"));
        // Each leaf's second argument is this node's id; the leaves become the segments, in this
        // order.
        TreeNodeEty trade = new TreeNodeEty("190101", "0", "农产品交易", List.of(leaf("190111", "蔬菜"), leaf("190112", "水果"), leaf("190113", "肉禽")));
        StaticDataDetailActivity detail = launch(StaticDataDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StaticDataDetailActivity.class).putExtra("data", trade));
        View table = detail.findViewById(R.id.tableView);
        // A parent row sums its children for each month: for 2025-12, 130.5 + 0 + 0 + 30 = 160.5;
        // for 2025-11, 120 + 140 + 60 + 0 = 320. Months run newest first, and the new area comes
        // last, with zeros where it has no records.
        waitUntil("the table of 蔬菜", () -> table(table).equals(List.of("地区(万元) 2025-12 2025-11 2025-10",
                "怒江 160.5 320 300", "兰坪 130.5 120 100", "泸水 0 140 150", "福贡 0 60 50", "贡山 30 0 0")));
        ViewGroup areas = table.findViewById(R.id.bodyListContainerFixed);
        // Child rows in the fixed area column are indented further than the parent row.
        assertTrue(areas.getChildAt(1).getPaddingLeft() > areas.getChildAt(0).getPaddingLeft());

        // The second segment is the second leaf, whose table has only two months.
        click(((ViewGroup) detail.findViewById(R.id.segmentationView)).getChildAt(1));
        waitUntil("the table of 水果", () -> table(table).get(0).equals("地区(万元) 2025-11 2025-10"));
        assertEquals("怒江 190 190", table(table).get(1));
    }

    @Test
    public void newSegmentsReplaceTheOldOnesAndTheFirstIsSelected() {
        TreeNodeEty trade = new TreeNodeEty("190101", "0", "农产品交易", List.of(leaf("190111", "蔬菜"), leaf("190112", "水果"), leaf("190113", "肉禽")));
        StaticDataDetailActivity detail = launch(StaticDataDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StaticDataDetailActivity.class).putExtra("data", trade));
        View table = detail.findViewById(R.id.tableView);
        SegmentationView segments = detail.findViewById(R.id.segmentationView);
        waitUntil("the table of 蔬菜", () -> table(table).get(1).equals("怒江 320 300"));
        click(segments.getChildAt(1));
        waitUntil("the table of 水果", () -> table(table).get(1).equals("怒江 190 190"));
        // After switching away from the first segment, a fresh option list replaces the old
        // children with three new ones, colours the first as selected and loads the first leaf's
        // table again.
        segments.setOptions(List.of("蔬菜", "水果", "肉禽"));
        assertEquals(3, segments.getChildCount());
        assertEquals(Color.parseColor("#1449CE"), ((TextView) segments.getChildAt(0)).getCurrentTextColor());
        waitUntil("the table of 蔬菜 again", () -> table(table).get(1).equals("怒江 320 300"));
    }

    /**
     * JsonParser throws on malformed text, and getAsJsonObject throws if the text is not a JSON
     * object.
     */
    private static JsonObject row(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static TreeNodeEty leaf(String id, String title) {
        return new TreeNodeEty(id, "190101", title, List.of());
    }

    /** A loopback proxy to the stand-in that cuts its first reply off after `keep` bytes of the body: a broken download. */
    static final class CuttingProxy implements AutoCloseable {
        /**
         * Synchronized because the relay thread adds requests while the test thread reads them.
         */
        final List<String> requests = Collections.synchronizedList(new ArrayList<>());
        /**
         * Port 0 takes any free port on the loopback address, with a backlog of 50 pending
         * connections.
         */
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

        CuttingProxy(int target, int keep) throws IOException {
            Thread relay = new Thread(() -> {
                // Closing the server socket makes accept throw, which ends the loop and the
                // thread.
                try {
                    // n counts the connections served; only the first, n == 0, is cut.
                    for (int n = 0; ; n++) {
                        // Each client connection gets its own upstream socket. Closing both at the
                        // end of the block ends the client's reply, so a cut body reaches the app
                        // as an early end of stream.
                        try (Socket client = server.accept(); Socket up = new Socket(InetAddress.getLoopbackAddress(), target)) {
                            String request = head(client.getInputStream());
                            requests.add(request);
                            // Any Connection header, matched without regard to case, becomes
                            // close, so the server closes after its reply; readAllBytes below
                            // needs that end of stream to return.
                            up.getOutputStream().write(request.replaceAll("(?i)connection: [^\r]*", "Connection: close").getBytes(ISO_8859_1));
                            // The reply head is passed on unchanged, so its declared length still
                            // covers the whole body even when the body is cut.
                            client.getOutputStream().write(head(up.getInputStream()).getBytes(ISO_8859_1));
                            byte[] body = up.getInputStream().readAllBytes();
                            // Math.min keeps the write within the body when the body is shorter
                            // than keep.
                            client.getOutputStream().write(body, 0, n == 0 ? Math.min(keep, body.length) : body.length);
                        }
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            });
            // Daemon, so a relay still blocked in accept does not keep the JVM running.
            relay.setDaemon(true);
            relay.start();
        }

        /**
         * Reads one byte at a time up to and including the blank line that ends the head, so no
         * body byte is consumed and the caller can read the body from the same stream. Each byte
         * becomes one char, which matches the ISO-8859-1 encoding used when the head is written
         * back out.
         */
        static String head(InputStream in) throws IOException {
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) {
                    // A stream that ends before the blank line throws, which also ends the relay
                    // loop.
                    throw new IOException("closed");
                }
                head.append((char) b);
            }
            return head.toString();
        }

        String url() {
            // Ends in a slash because the test appends the path directly.
            return "http://127.0.0.1:" + server.getLocalPort() + "/";
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }
}
