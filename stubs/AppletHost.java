// Stand-in for the browser's Java plug-in, which no longer runs: it reads an HTML page's <applet>
// tag and its <param> values, and runs the applet in a Frame. It is not part of the applet and not
// built by Maven; run it as one source file:
//     java -cp target/classes stubs/AppletHost.java src/main/html/kate.html

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost {
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*\"([^\"]*)\"");

    static Map<String, String> attributes(String tag) {
        Map<String, String> result = new HashMap<>();
        for (Matcher m = ATTRIBUTE.matcher(tag); m.find(); )
            result.put(m.group(1).toLowerCase(), m.group(2));
        return result;
    }

    // A tag's attributes, where a quoted value may hold '>'.
    static Pattern tag(String name) {
        return Pattern.compile("<" + name + "\\s((?:[^>\"]|\"[^\"]*\")*)>", Pattern.CASE_INSENSITIVE);
    }

    public static void main(String[] args) throws Exception {
        File page = new File(args[0]);
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);

        Matcher tag = tag("applet").matcher(html);
        if (!tag.find())
            throw new IllegalArgumentException("No <applet> tag in " + page);
        Map<String, String> applet = attributes(tag.group(1));

        Map<String, String> params = new HashMap<>();
        for (Matcher m = tag("param").matcher(html); m.find(); ) {
            Map<String, String> param = attributes(m.group(1));
            params.put(param.get("name"), param.get("value"));
        }

        URL base = page.getAbsoluteFile().getParentFile().toURI().toURL();
        Applet instance = (Applet) Class.forName(applet.get("code")).getDeclaredConstructor().newInstance();
        instance.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public String getParameter(String name) { return params.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        instance.setPreferredSize(new Dimension(Integer.parseInt(applet.get("width")), Integer.parseInt(applet.get("height"))));

        Frame frame = new Frame(applet.get("code"));
        frame.add(instance, BorderLayout.CENTER);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                instance.stop();
                instance.destroy();
                System.exit(0);
            }
        });
        instance.init();
        instance.start();
        frame.pack();
        frame.setVisible(true);
    }
}
