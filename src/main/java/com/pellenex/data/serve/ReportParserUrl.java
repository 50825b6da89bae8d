/*
 * A report record with the kind "url_parser_report" that carries only the base fields.
 */
package com.pellenex.data.serve;

public class ReportParserUrl extends ReportBase{
    public ReportParserUrl() {
        super("url_parser_report");//解析地址汇报
    }
}
