/*
 * Times 100000 error writes through one BasicLogger with its writer kept open, prints the elapsed
 * milliseconds, then closes the file.
 */
package net.bribevik.logger;

public class Test {
    public static void main(String[] args) {

        BasicLogger logger = new BasicLogger("/home/appuser/logs/cmpp", "test");
        // Kept-open mode, so the loop reuses one writer instead of opening the file for each line.
        logger.setOpenOnceWriteOnce(false);
        long start = System.currentTimeMillis();
        String s = "hello world " + start;
        for (int i = 0; i < 100000; i ++) {
            logger.logMeError(s);
        }

        System.out.println(System.currentTimeMillis() - start);
        logger.close();
    }
}
