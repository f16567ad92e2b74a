package standin.chatserver;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** Runs the chat-service stand-in in its own process on 127.0.0.1, as the module reaches it. */
public final class ChatStandInProcess {
    public final int port;
    private final Process process;

    private ChatStandInProcess(int port, Process process) {
        this.port = port;
        this.process = process;
    }

    /** Starts it on a free port, with the given seed file, or the shipped one when seed is null. */
    public static ChatStandInProcess start(File seed) throws IOException, InterruptedException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path")));
        if (seed != null) command.add("-Dchatserver.seed=" + seed.getAbsolutePath());
        command.add(ChatServer.class.getName());
        command.add(String.valueOf(port));
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File("target/chat-standin-" + port + ".log")).start();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return new ChatStandInProcess(port, process);
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        process.destroy();
        throw new IOException("chat stand-in did not start");
    }

    /** The value LDChatConfig.serverUrl takes to reach it. */
    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() {
        process.destroy();
    }
}
