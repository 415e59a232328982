package voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.message.GroupIdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Recognizing a chat voice message (VoiceController over VoiceRecognizer). The .xt codec and the
 * speech engine are stand-ins that have no engine, so every path ends with an empty result.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecognizerJobsTest {

    @Test
    public void cachedVoiceThatCannotBeDecodedClosesWithAnEmptyResult() throws Exception {
        File xt = new File(GroupIdUtils.getVoicePath("m-voice-1"));
        Files.write(xt.toPath(), new byte[]{1, 2, 3});
        final List<String> shown = new ArrayList<>();
        final boolean[] dismissed = new boolean[1];
        VoiceController controller = new VoiceController(new ResultView() {
            @Override
            public void showResult(String result) {
                shown.add(result);
            }

            @Override
            public void dismiss() {
                dismissed[0] = true;
            }
        });
        controller.init();
        controller.recognize("m-voice-1");
        controller.release();

        assertEquals(1, shown.size());
        assertEquals("", shown.get(0));
        assertTrue(dismissed[0]);
    }
}
