/*
 * RestfulEntity holding one package-private result string, with no accessors.
 */
package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

public class ReportResult implements RestfulEntity {

    String result;
}
