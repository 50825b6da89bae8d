/*
 * A response entity holding the single result string that HttpReporter parses from a report reply.
 */
package com.lordara.base.reporter;

import com.lordara.base.http.RestfulEntity;

public class ReportResult implements RestfulEntity {
    String result;

    public String getResult() {
        return result;
    }
}
