/*
 * Supplies fixed sample data for the time-shift screens: two JSON text constants, one holding a
 * program guide and one a channel list, are turned into Epg and ChannelInfo objects by Gson,
 * logged and returned. The two parse methods share nothing but these constants, and each builds
 * its own Gson, so they can be called in any order and any number of times, with every call
 * producing a fresh object. printEpg goes the other way and writes an Epg back out as JSON. The
 * two samples are tied together by channel id: the ten ids in the guide's list are the same ten
 * ids, in the same order, as those in the channel list's releaseList.
 */
package com.pellenex.ui.common.timeshift;

import com.google.gson.Gson;
import com.lordara.base.debug.logger.LogManager;
import com.pellenex.common.entity.ChannelInfo;
import com.pellenex.common.entity.Epg;

import de.greenrobot.event.EventBus;

/**
 * Has only static members and keeps no instance state, so callers use it through the class name;
 * the parse methods read the constants declared at the bottom, which are set when the class is
 * loaded, before any static method can run.
 */
public class TimeShiftDataHelper {

    // The argument is ignored; the bundled sample EPG is parsed instead.
    public static Epg parseEpg(String epgStr) {
        // A Gson with default settings maps each JSON key onto the Epg field of the same name,
        // skips keys that have no matching field, and leaves fields that are absent from the text
        // at their default values, so the result depends on Epg's field names matching the keys in
        // the sample.
        Gson gson = new Gson();
        // The text is a fixed constant, so every call yields an equal tree of ten channel entries;
        // if Epg's fields are renamed or retyped so the text no longer fits, this line gives empty
        // fields or throws Gson's JsonSyntaxException rather than returning partial data quietly.
        Epg epg = gson.fromJson(epgJson, Epg.class);
        // The Epg is joined into the message by string concatenation, so whatever its toString
        // returns is what gets logged; EventBus.TAG is reused as the tag, so these lines appear
        // under that library's tag and not one of this class.
        LogManager.info(EventBus.TAG, "EPG:" + epg);
        // A new object is built on each call, so a caller may change the returned guide without
        // affecting what the next call returns.
        return epg;
    }

    /**
     * Turns an Epg back into JSON and writes it out; it is the reverse of parseEpg and is useful
     * for checking what Gson actually read into the object.
     */
    public static void printEpg(Epg epg) {
        Gson gson = new Gson();
        // Default Gson settings leave out fields whose value is null and write the whole object on
        // one line, so even an Epg straight from parseEpg prints differently from the indented
        // sample text; passing null gives the text null rather than an exception.
        String json = gson.toJson(epg);
        // Output goes to standard output and not through LogManager, so it carries no tag or level
        // and is not filtered with the other log lines.
        System.out.println(json);
    }

    // The argument is ignored; the bundled sample channel list is parsed instead.
    public static ChannelInfo parseChannelInfo(String channelInfoStr) {
        // Takes the same steps as parseEpg, but with the channel sample and ChannelInfo as the
        // target type; a fresh Gson is again built per call, and the same name-matching rules
        // decide which keys land in which fields.
        Gson gson = new Gson();
        // The result reflects only this constant, so the seven categories and ten channels in the
        // text are what every call returns; unknown keys are dropped and missing ones keep
        // defaults, as in parseEpg.
        ChannelInfo channelInfo = gson.fromJson(channelInfoJson, ChannelInfo.class);
        // Logged through the same borrowed tag as the guide, so both samples can be followed
        // together in the log; the text comes from ChannelInfo's toString.
        LogManager.info(EventBus.TAG, "channelInfo:" + channelInfo);
        // Each call returns a separate object, so changes made by one screen do not carry over
        // into a later parse.
        return channelInfo;
    }

    /**
     * Guide sample: a top-level list of channel entries, each with an id, a name and a programs
     * array of objects with name, beginTime and endTime. Two entries, ids 207 and 216, have empty
     * programs arrays, so code reading this sample must handle a channel with no programs. Within
     * each entry the programs are in rising beginTime order, and each endTime is greater than its
     * beginTime. For id 214, the first program runs from 1477875600 to 1477879200, a span of 3600,
     * and the second from 1477879200 to 1477886400, a span of 7200, so one program's end can equal
     * the next one's begin. Later in the same entry, one ends at 1477889700 and the next begins at
     * 1477890000, leaving a gap of 300, so the programs do not always join up.
     */
    private static final String epgJson = "{\n" +
            "  \"list\": [\n" +
            "    {\n" +
            "      \"id\": 207,\n" +
            "      \"programs\": [],\n" +
            "      \"name\": \"cctv1\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 208,\n" +
            "      \"programs\": [\n" +
            "        {\n" +
            "          \"name\": \"cctv3 1028 周五\",\n" +
            "          \"beginTime\": 1477623600,\n" +
            "          \"endTime\": 1477627200\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"cctv3 1029 周六\",\n" +
            "          \"beginTime\": 1477699200,\n" +
            "          \"endTime\": 1477702800\n" +
            "        }\n" +
            "      ],\n" +
            "      \"name\": \"cctv3\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 214,\n" +
            "      \"programs\": [\n" +
            "        {\n" +
            "          \"name\": \"（CCTV5）海底世界\",\n" +
            "          \"beginTime\": 1477875600,\n" +
            "          \"endTime\": 1477879200\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"（CCTV5）虎妈猫爸\",\n" +
            "          \"beginTime\": 1477879200,\n" +
            "          \"endTime\": 1477886400\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"（CCTV5）新闻最前线\",\n" +
            "          \"beginTime\": 1477886400,\n" +
            "          \"endTime\": 1477889700\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"（CCTV5）世界乒乓球锦标赛\",\n" +
            "          \"beginTime\": 1477890000,\n" +
            "          \"endTime\": 1477897200\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"（CCTV5）中超联赛\",\n" +
            "          \"beginTime\": 1477898400,\n" +
            "          \"endTime\": 1477899600\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"（CCTV5）新闻快线\",\n" +
            "          \"beginTime\": 1477906200,\n" +
            "          \"endTime\": 1477909800\n" +
            "        }\n" +
            "      ],\n" +
            "      \"name\": \"cctv5\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 211,\n" +
            "      \"programs\": [\n" +
            "        {\n" +
            "          \"name\": \"(湖南) 1028 周五\",\n" +
            "          \"beginTime\": 1477623600,\n" +
            "          \"endTime\": 1477627200\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"(湖南)  1029 周六\",\n" +
            "          \"beginTime\": 1477699200,\n" +
            "          \"endTime\": 1477702800\n" +
            "        }\n" +
            "      ],\n" +
            "      \"name\": \"hunan\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 206,\n" +
            "      \"programs\": [\n" +
            "        {\n" +
            "          \"name\": \"广东体育2 1026 周三\",\n" +
            "          \"beginTime\": 1477447200,\n" +
            "          \"endTime\": 1477450800\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"广东体育2 1027 周四\",\n" +
            "          \"beginTime\": 1477497600,\n" +
            "          \"endTime\": 1477501200\n" +
            "        }\n" +
            "      ],\n" +
            "      \"name\": \"广东体育2\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 212,\n" +
            "      \"programs\": [\n" +
            "        {\n" +
            "          \"name\": \"04（公共）海底世界\",\n" +
            "          \"beginTime\": 1477875600,\n" +
            "          \"endTime\": 1477879200\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"04（公共）虎妈猫爸\",\n" +
            "          \"beginTime\": 1477879200,\n" +
            "          \"endTime\": 1477886400\n" +
            "        }\n" +
            "      ],\n" +
            "      \"name\": \"广东公共\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 223,\n" +
            "      \"programs\": [\n" +
            "        {\n" +
            "          \"name\": \"02（珠江）世界乒乓球锦标赛\",\n" +
            "          \"beginTime\": 1477890000,\n" +
            "          \"endTime\": 1477897200\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"02（珠江）中超联赛\",\n" +
            "          \"beginTime\": 1477898400,\n" +
            "          \"endTime\": 1477899600\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"02（珠江）新闻快线\",\n" +
            "          \"beginTime\": 1477906200,\n" +
            "          \"endTime\": 1477909800\n" +
            "        }\n" +
            "      ],\n" +
            "      \"name\": \"珠江频道\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 224,\n" +
            "      \"programs\": [\n" +
            "        {\n" +
            "          \"name\": \"（广州新闻） 1031  周一\",\n" +
            "          \"beginTime\": 1477879200,\n" +
            "          \"endTime\": 1477881000\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"(广州新闻)  周二\",\n" +
            "          \"beginTime\": 1477965600,\n" +
            "          \"endTime\": 1477969200\n" +
            "        }\n" +
            "      ],\n" +
            "      \"name\": \"广州新闻\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 216,\n" +
            "      \"programs\": [],\n" +
            "      \"name\": \"纯时移测试测试测试\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 220,\n" +
            "      \"programs\": [\n" +
            "        {\n" +
            "          \"name\": \"1测试07 1026 周三\",\n" +
            "          \"beginTime\": 1477447200,\n" +
            "          \"endTime\": 1477450800\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"1测试01 1027 周四\",\n" +
            "          \"beginTime\": 1477497600,\n" +
            "          \"endTime\": 1477501200\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"1测试02 1027 周四\",\n" +
            "          \"beginTime\": 1477522800,\n" +
            "          \"endTime\": 1477526400\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"1测试04 1027 周四\",\n" +
            "          \"beginTime\": 1477555200,\n" +
            "          \"endTime\": 1477558800\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"1测试05 1028 周五\",\n" +
            "          \"beginTime\": 1477620000,\n" +
            "          \"endTime\": 1477623600\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"1测试06 1028 周五\",\n" +
            "          \"beginTime\": 1477623600,\n" +
            "          \"endTime\": 1477627200\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"测试09 1029 周六\",\n" +
            "          \"beginTime\": 1477699200,\n" +
            "          \"endTime\": 1477702800\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"1测试08 1030 周日\",\n" +
            "          \"beginTime\": 1477792800,\n" +
            "          \"endTime\": 1477796400\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"1测试10 1031  周一\",\n" +
            "          \"beginTime\": 1477879200,\n" +
            "          \"endTime\": 1477881000\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"1测试10 1031  周二\",\n" +
            "          \"beginTime\": 1477965600,\n" +
            "          \"endTime\": 1477969200\n" +
            "        }\n" +
            "      ],\n" +
            "      \"name\": \"南方卫视\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";
    /**
     * Channel sample: typeList holds seven categories with id, imagePath, name and isLock, where
     * isLock is true for ids 11, 13 and 14 and false for the rest; releaseList holds ten channels
     * with playUrl, id, logo, isFree, no, typeIdList, name, timeShiftUrl and mode. The no values
     * run 0 through 9 in list order, isFree is true and mode is 0 in every entry, and every id in
     * any typeIdList appears in typeList. For example, channel 212 lists types 8, 11, 13 and 14,
     * two of which are locked, while channel 207 has an empty typeIdList and so belongs to no
     * category.
     */
    private static final String channelInfoJson = "{\n" +
            "  \"typeList\": [\n" +
            "    {\n" +
            "      \"id\": 8,\n" +
            "      \"imagePath\": \"\",\n" +
            "      \"name\": \"内地\",\n" +
            "      \"isLock\": false\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 9,\n" +
            "      \"imagePath\": \"\",\n" +
            "      \"name\": \"时移测试\",\n" +
            "      \"isLock\": false\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 10,\n" +
            "      \"imagePath\": \"\",\n" +
            "      \"name\": \"潮州文化大杂烩2016\",\n" +
            "      \"isLock\": false\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 11,\n" +
            "      \"imagePath\": \"\",\n" +
            "      \"name\": \"测试1\",\n" +
            "      \"isLock\": true\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 13,\n" +
            "      \"imagePath\": \"\",\n" +
            "      \"name\": \"测试2\",\n" +
            "      \"isLock\": true\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 14,\n" +
            "      \"imagePath\": \"\",\n" +
            "      \"name\": \"测试3\",\n" +
            "      \"isLock\": true\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": 15,\n" +
            "      \"imagePath\": \"http://203.0.113.10/channel_resource/channelType/image/1473387175657.jpg\",\n" +
            "      \"name\": \"xin-test-test-TESTING\",\n" +
            "      \"isLock\": false\n" +
            "    }\n" +
            "  ],\n" +
            "  \"liveUpdateTime\": \"1477531800070\",\n" +
            "  \"releaseList\": [\n" +
            "    {\n" +
            "      \"playUrl\": \"rlp://1475033048044A5CD6F25C76D577D139?peers=83775:203.0.113.20:9002:tracker&preroll=40000&prefetch=203.0.113.30:4433:PREFETCH_KEY_1\",\n" +
            "      \"id\": 207,\n" +
            "      \"logo\": \"http://203.0.113.10/channel_resource/channel/image/1471418943127.jpg\",\n" +
            "      \"isFree\": true,\n" +
            "      \"no\": 0,\n" +
            "      \"typeIdList\": [],\n" +
            "      \"name\": \"cctv1\",\n" +
            "      \"timeShiftUrl\": \"\",\n" +
            "      \"mode\": 0\n" +
            "    },\n" +
            "    {\n" +
            "      \"playUrl\": \"rlp://14746015457400B0BF3DE5AFCC9623AA?peers=83775:203.0.113.20:9002:tracker&preroll=40000&prefetch=203.0.113.30:4433:PREFETCH_KEY_1\",\n" +
            "      \"id\": 208,\n" +
            "      \"logo\": \"http://img05.tooopen.com/images/20140604/sy_62331342149.jpg\",\n" +
            "      \"isFree\": true,\n" +
            "      \"no\": 1,\n" +
            "      \"typeIdList\": [\n" +
            "        13\n" +
            "      ],\n" +
            "      \"name\": \"cctv3\",\n" +
            "      \"timeShiftUrl\": \"http://sdsdsdsd\",\n" +
            "      \"mode\": 0\n" +
            "    },\n" +
            "    {\n" +
            "      \"playUrl\": \"rlp://1474600266099AF63B44DE031C98F61F?peers=83775:203.0.113.20:9002:tracker&preroll=40000&prefetch=203.0.113.30:4433:PREFETCH_KEY_1\",\n" +
            "      \"id\": 214,\n" +
            "      \"logo\": \"http://i1.hexunimg.cn/2014-08-15/167580248.jpg\",\n" +
            "      \"isFree\": true,\n" +
            "      \"no\": 2,\n" +
            "      \"typeIdList\": [\n" +
            "        9,\n" +
            "        14\n" +
            "      ],\n" +
            "      \"name\": \"cctv5\",\n" +
            "      \"timeShiftUrl\": \"tslp://14748677514903676E7440CE657357FE?host=192.168.1.253:8008-1024-1,\",\n" +
            "      \"mode\": 0\n" +
            "    },\n" +
            "    {\n" +
            "      \"playUrl\": \"rlp://14750331030953D7476EAFB74A6A477C?peers=83775:203.0.113.20:9002:tracker&preroll=40000&prefetch=203.0.113.30:4433:PREFETCH_KEY_1\",\n" +
            "      \"id\": 211,\n" +
            "      \"logo\": \"http://203.0.113.10/channel_resource/channel/image/1471418905431.jpg\",\n" +
            "      \"isFree\": true,\n" +
            "      \"no\": 3,\n" +
            "      \"typeIdList\": [\n" +
            "        9\n" +
            "      ],\n" +
            "      \"name\": \"hunan\",\n" +
            "      \"timeShiftUrl\": \"http://1sdsdsdsd\",\n" +
            "      \"mode\": 0\n" +
            "    },\n" +
            "    {\n" +
            "      \"playUrl\": \"rlp://14750331183505E7DDFF7022FA5026BF?peers=83775:203.0.113.20:9002:tracker&preroll=40000&prefetch=203.0.113.30:4433:PREFETCH_KEY_1\",\n" +
            "      \"id\": 206,\n" +
            "      \"logo\": \"http://b.hiphotos.baidu.com/baike/c0%3Dbaike116%2C5%2C5%2C116%2C38/sign=4c2d5f10940a304e462fa8a8b0a1cce3/d53f8794a4c27d1e632910d018d5ad6eddc43892.jpg\",\n" +
            "      \"isFree\": true,\n" +
            "      \"no\": 4,\n" +
            "      \"typeIdList\": [\n" +
            "        8\n" +
            "      ],\n" +
            "      \"name\": \"广东体育2\",\n" +
            "      \"timeShiftUrl\": \"http://sdsdsd\",\n" +
            "      \"mode\": 0\n" +
            "    },\n" +
            "    {\n" +
            "      \"playUrl\": \"rlp://1475033132074FF26E1DC06213D49F50?peers=83775:203.0.113.20:9002:tracker&preroll=40000&prefetch=203.0.113.30:4433:PREFETCH_KEY_1\",\n" +
            "      \"id\": 212,\n" +
            "      \"logo\": \"http://cdn.duitang.com/uploads/item/201202/04/20120204125740_sRAzB.thumb.600_0.jpg\",\n" +
            "      \"isFree\": true,\n" +
            "      \"no\": 5,\n" +
            "      \"typeIdList\": [\n" +
            "        8,\n" +
            "        11,\n" +
            "        13,\n" +
            "        14\n" +
            "      ],\n" +
            "      \"name\": \"广东公共\",\n" +
            "      \"timeShiftUrl\": \"http://sdsdsdsd\",\n" +
            "      \"mode\": 0\n" +
            "    },\n" +
            "    {\n" +
            "      \"playUrl\": \"rlp://1475204865605B7204B85C4A9C906990?peers=83775:203.0.113.20:9002:tracker&preroll=40000&prefetch=203.0.113.30:4433:PREFETCH_KEY_1\",\n" +
            "      \"id\": 223,\n" +
            "      \"logo\": \"http://cdn.duitang.com/uploads/item/201202/04/20120204125740_sRAzB.thumb.600_0.jpg\",\n" +
            "      \"isFree\": true,\n" +
            "      \"no\": 6,\n" +
            "      \"typeIdList\": [\n" +
            "        8\n" +
            "      ],\n" +
            "      \"name\": \"珠江频道\",\n" +
            "      \"timeShiftUrl\": \"http://sdsds\",\n" +
            "      \"mode\": 0\n" +
            "    },\n" +
            "    {\n" +
            "      \"playUrl\": \"rlp://14752033162318B5761DEC07AA3E80CF?peers=83775:203.0.113.20:9002:tracker&preroll=40000&prefetch=203.0.113.30:4433:PREFETCH_KEY_1\",\n" +
            "      \"id\": 224,\n" +
            "      \"logo\": \"http://photo.enterdesk.com/2009-4-21/200901241609531378.png\",\n" +
            "      \"isFree\": true,\n" +
            "      \"no\": 7,\n" +
            "      \"typeIdList\": [\n" +
            "        8\n" +
            "      ],\n" +
            "      \"name\": \"广州新闻\",\n" +
            "      \"timeShiftUrl\": \"http://sdsds\",\n" +
            "      \"mode\": 0\n" +
            "    },\n" +
            "    {\n" +
            "      \"playUrl\": \"\",\n" +
            "      \"id\": 216,\n" +
            "      \"logo\": \"http://i1.hexunimg.cn/2014-08-15/167580248.jpg\",\n" +
            "      \"isFree\": true,\n" +
            "      \"no\": 8,\n" +
            "      \"typeIdList\": [\n" +
            "        10,\n" +
            "        11\n" +
            "      ],\n" +
            "      \"name\": \"纯时移测试测试测试\",\n" +
            "      \"timeShiftUrl\": \"\",\n" +
            "      \"mode\": 0\n" +
            "    },\n" +
            "    {\n" +
            "      \"playUrl\": \"rlp://1474857975847E87FBB93E23CFD85D70?peers=83774:203.0.113.20:9000:tracker&preroll=40000&prefetch=203.0.113.40:4434:PREFETCH_KEY_2\",\n" +
            "      \"id\": 220,\n" +
            "      \"logo\": \"http://h.hiphotos.baidu.com/image/h%3D200/sign=fc55a740f303918fc8d13aca613c264b/9213b07eca80653893a554b393dda144ac3482c7.jpg\",\n" +
            "      \"isFree\": true,\n" +
            "      \"no\": 9,\n" +
            "      \"typeIdList\": [\n" +
            "        10,\n" +
            "        15\n" +
            "      ],\n" +
            "      \"name\": \"南方卫视\",\n" +
            "      \"timeShiftUrl\": \"tslp://1474857781945C0A1DCE9641E9AF3750?host=203.0.113.40:80-32-0,\",\n" +
            "      \"mode\": 0\n" +
            "    }\n" +
            "  ]\n" +
            "}";
}
