/*
 * Response listing reportable channel issues, each an id and a description, printed together
 * through nested toString.
 */
package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

import java.io.Serializable;
import java.util.List;

//列出问题列表
public class ChannelIssueListResp implements RestfulEntity, Serializable {
    /**
     * Public and null until filled, and toString then prints "list=null".
     */
    public List<ChannelIssue> list;

    @Override
    public String toString() {
        return "ChannelIssueListResp{" +
                "list=" + list +
                '}';
    }

    //问题实体类
    public static class ChannelIssue implements RestfulEntity, Serializable {
        //数据库id
        public Long id;
        //描述
        public String name;
        /**
         * The id is a boxed Long, so it may be null.
         */
        public ChannelIssue(Long id, String name) {
            this.id = id;
            this.name = name;
        }
        @Override
        public String toString() {
            return "ChannelIssue{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
