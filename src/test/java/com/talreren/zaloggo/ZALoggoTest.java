package com.talreren.zaloggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talreren.zaloggo.api.Config;
import com.talreren.zaloggo.api.Loggo;
import com.talreren.zaloggo.api.ZALoggo;
import com.talreren.zaloggo.api.ZALoggoFormat;
import com.talreren.zaloggo.core.SendLogRunnable;
import com.talreren.zaloggo.crash_log.CrashHelper;
import com.talreren.zaloggo.utils.SystemUtils;
import com.talreren.zaloggo.utils.TimeUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ZALoggoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File logDir;

    @Before
    public void setUp() throws Exception {
        logDir = tmp.newFolder("ZALoggo");
        ZALoggo.init(RuntimeEnvironment.getApplication(), new Config.Builder()
                .setCachePath(tmp.newFolder("Cache").getPath())
                .setFilePath(logDir.getPath())
                .build());
    }

    /** Today's log lines, each parsed as the LogJson object. */
    private List<JsonObject> todayLines() throws Exception {
        ZALoggo.flush();
        File file = new File(logDir, String.valueOf(TimeUtils.startOfToday()));
        List<JsonObject> lines = new ArrayList<>();
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                lines.add(JsonParser.parseString(line).getAsJsonObject());
            }
        }
        return lines;
    }

    private JsonObject data(JsonObject line) {
        return JsonParser.parseString(line.get("d").getAsString()).getAsJsonObject();
    }

    @Test
    public void actionAndCrashLogsAreWrittenAsLogJsonWithShortKeys() throws Exception {
        long before = System.currentTimeMillis();
        ZALoggo.logAction("activity", "MainActivity:onCreate()");
        ZALoggo.logActionDuration("duration", "MainActivity", 5000L);
        ZALoggo.logCrash("NullPointerException", "trace", "system");

        List<JsonObject> lines = todayLines();
        assertEquals(3, lines.size());

        JsonObject action = lines.get(0);
        assertEquals("action", action.get("dt").getAsString());
        // a sample rate of 1 is left out
        assertFalse(action.has("r"));
        assertTrue(action.get("ct").getAsLong() >= before);
        assertEquals("activity", data(action).get("t").getAsString());
        assertEquals("MainActivity:onCreate()", data(action).get("log").getAsString());
        assertFalse(data(action).has("time"));
        assertEquals(5000L, data(lines.get(1)).get("time").getAsLong());

        JsonObject crash = lines.get(2);
        assertEquals("crash", crash.get("dt").getAsString());
        // crash entries carry no stack trace
        assertFalse(crash.has("s"));
        assertEquals("NullPointerException", data(crash).get("t").getAsString());
        assertEquals("trace", data(crash).get("detail").getAsString());
        assertEquals("system", data(crash).get("systemInfo").getAsString());
    }

    @Test
    public void codeLogLevelsFollowLogPriorities() throws Exception {
        ZALoggo.logCodeLevel(Log.ERROR, "tag", "boom", 7L, "worker", false, 42, "stack");
        ZALoggo.logCodeLevel(99, "tag", "other", 7L, "worker", false, 42, "stack");
        ZALoggo.logWarn("tag", "careful", 0);

        List<JsonObject> lines = todayLines();
        assertEquals("code_log", lines.get(0).get("dt").getAsString());
        assertEquals("stack", lines.get(0).get("s").getAsString());
        JsonObject error = data(lines.get(0));
        assertEquals("error", error.get("t").getAsString());
        assertEquals("boom", error.get("message").getAsString());
        assertEquals("worker", error.get("threadName").getAsString());
        assertEquals(42, error.get("pid").getAsInt());
        assertEquals("info", data(lines.get(1)).get("t").getAsString());
        JsonObject warn = data(lines.get(2));
        assertEquals("warn", warn.get("t").getAsString());
        assertTrue(warn.get("isMainThread").getAsBoolean());
    }

    @Test
    public void formatJsonKeepsSampleRateOnlyWhenNotOne() {
        JsonObject one = JsonParser.parseString(ZALoggoFormat.formatJson("x", "code_log", 1, null)).getAsJsonObject();
        assertFalse(one.has("r"));
        assertFalse(one.has("s"));
        JsonObject four = JsonParser.parseString(ZALoggoFormat.formatJson("x", "code_log", 4, "st")).getAsJsonObject();
        assertEquals(4, four.get("r").getAsInt());
        assertEquals("st", four.get("s").getAsString());
        assertEquals("debug", JsonParser.parseString(JsonParser.parseString(
                ZALoggoFormat.formatDebug("t", "m", 0)).getAsJsonObject().get("d").getAsString())
                .getAsJsonObject().get("t").getAsString());
    }

    @Test
    public void sampleRatesOfOneOrLessAlwaysWrite() {
        for (int i = 0; i < 50; i++) {
            assertTrue(Loggo.shouldSample(1));
            assertTrue(Loggo.shouldSample(0));
            assertTrue(Loggo.shouldSample(-3));
        }
    }

    @Test
    public void sendLogsHandsOverTheDayFileOfEachTime() throws Exception {
        ZALoggo.logSimple("hello", "common");
        final CountDownLatch done = new CountDownLatch(2);
        final List<List<String>> sent = new ArrayList<>();
        SendLogRunnable runnable = new SendLogRunnable() {
            @Override
            public void sendLog(ArrayList<String> files) {
                sent.add(files);
                done.countDown();
            }
        };
        // any time of today selects today's file; a day without logs gives no file
        ZALoggo.sendLogs(new Long[]{System.currentTimeMillis()}, runnable);
        ZALoggo.sendLogs(new Long[]{System.currentTimeMillis() - 3 * 86400000L}, runnable);
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertEquals(1, sent.get(0).size());
        File file = new File(sent.get(0).get(0));
        assertEquals(String.valueOf(TimeUtils.startOfToday()), file.getName());
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("hello"));
        assertTrue(sent.get(1).isEmpty());
    }

    @Test
    public void crashIsRecordedThenPassedToThePreviousHandler() throws Exception {
        final List<Throwable> passed = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passed.add(e);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(previous);
        CrashHelper helper = new CrashHelper();
        assertSame(helper, Thread.getDefaultUncaughtExceptionHandler());
        try {
            long before = System.currentTimeMillis();
            RuntimeException crash = new RuntimeException("boom", new IllegalStateException("cause"));
            helper.uncaughtException(Thread.currentThread(), crash);

            assertEquals(1, passed.size());
            assertSame(crash, passed.get(0));
            assertTrue(ZALoggo.getCrashCount() >= before);
            List<JsonObject> lines = todayLines();
            JsonObject logged = data(lines.get(lines.size() - 1));
            assertEquals("boom", logged.get("t").getAsString());
            // the whole cause chain is in the detail
            assertTrue(logged.get("detail").getAsString().contains("IllegalStateException: cause"));

            ZALoggo.clearCrash();
            assertEquals(0L, ZALoggo.getCrashCount());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void stackTraceStringCoversCauses() {
        assertNull(SystemUtils.getStackTraceString(null));
        String trace = SystemUtils.getStackTraceString(new Exception("outer", new Error("inner")));
        assertTrue(trace.contains("java.lang.Exception: outer"));
        assertTrue(trace.contains("java.lang.Error: inner"));
    }

    @Test
    public void configDefaultsAndValidity() {
        Config config = new Config.Builder().setCachePath("c").setFilePath("f").build();
        assertTrue(config.isValid());
        assertEquals(500, config.maxQueueSize);
        String text = config.toString();
        assertTrue(text, text.contains("Max file: 10.0M"));
        assertTrue(text, text.contains("Delete day: 7.0D"));
        assertTrue(text, text.contains("Min sdcard size: 50.0M"));
        assertTrue(text, text.contains("Encrypt key: default value(in so)"));
        assertFalse(new Config.Builder().setFilePath("f").build().isValid());
        assertFalse(new Config.Builder().setCachePath("c").setFilePath("").build().isValid());
    }

    @Test
    public void startOfDayIsLocalMidnightOfThatDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2021, Calendar.MARCH, 14, 15, 30, 45);
        long start = TimeUtils.startOfDay(calendar.getTimeInMillis());
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(start);
        assertEquals(14, result.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, result.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, result.get(Calendar.MINUTE));
        assertEquals(0, result.get(Calendar.SECOND));
        assertEquals(0, result.get(Calendar.MILLISECOND));
    }
}
