package com.garbenex;

import org.junit.jupiter.api.Test;

/** JOBS.md section 1: the commands. */
class CommandsJobsTest extends ConsoleTest {
    @Test
    void answerWorkshopCall() {
        String out = run("/ghostpickup");
        assertShows(out, "result: 0");
        assertShows(out, "action bar: There is no call from the workshop.");
    }
}
