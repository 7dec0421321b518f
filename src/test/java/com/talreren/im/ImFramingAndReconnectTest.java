package com.talreren.im;

import static org.junit.Assert.assertEquals;

import com.talreren.im.core.IMCoreProcessor;
import com.talreren.im.core.io.IMDataReader;
import com.talreren.im.core.io.IMDataWriter;
import com.talreren.im.core.model.MsgDataPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Frames written by IMDataWriter come out of IMDataReader whole and in order however the socket
 * cuts the bytes; the reconnect delay grows by the attempt count.
 */
@RunWith(RobolectricTestRunner.class)
public class ImFramingAndReconnectTest {

    @Test
    public void readerRebuildsFramesSplitAndJoinedAcrossChunks() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        IMDataWriter writer = new IMDataWriter(bytes, null);
        writer.writePackage(new MsgDataPackage((short) 10, "{\"head\":{\"id\":\"一\"}}"));
        writer.writePackage(new MsgDataPackage((short) 3, "{\"head\":{\"id\":\"2\"}}"));
        byte[] stream = bytes.toByteArray();

        final List<String> received = new ArrayList<>();
        IMDataReader reader = new IMDataReader(new ByteArrayInputStream(new byte[0]), null);
        reader.setReceiveListener(p -> received.add(p.messageType + ":" + p.content));
        reader.parseBuffer(Arrays.copyOfRange(stream, 0, 5));
        reader.parseBuffer(Arrays.copyOfRange(stream, 5, stream.length - 3));
        assertEquals(1, received.size());
        reader.parseBuffer(Arrays.copyOfRange(stream, stream.length - 3, stream.length));

        assertEquals(Arrays.asList("10:{\"head\":{\"id\":\"一\"}}", "3:{\"head\":{\"id\":\"2\"}}"), received);
    }

    @Test
    public void reconnectDelayGrowsWithAttempts() {
        IMCoreProcessor processor = new IMCoreProcessor(RuntimeEnvironment.getApplication());
        long[] expected = {0, 1000, 1000, 2000, 2000, 2000, 4000, 32000, 32000};
        int[] attempts = {0, 1, 10, 11, 15, 16, 17, 20, 30};
        for (int i = 0; i < attempts.length; i++) {
            processor.reconnectCount = attempts[i];
            assertEquals("attempt " + attempts[i], expected[i], processor.getReconnectDelay());
        }
    }
}
