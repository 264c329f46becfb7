package net.bribevik.logger;

public class Test {
    public static void main(String[] args) {

        BasicLogger pool = new BasicLogger("/home/appuser/logs/cmpp", "test");
        // Keeps one writer open across all 100000 writes, so the timing leaves out the per-line
        // opening cost.
        pool.setOpenOnceWriteOnce(false);
        long start = System.currentTimeMillis();
        String s = new StringBuilder("hello world ").append(start).toString();
        for (int i = 0; i < 100000; i ++) {
            pool.logMeError(s);
        }

        System.out.println(System.currentTimeMillis() - start);
        // Releases the writer left open by kept-open mode.
        pool.close();
    }
}
