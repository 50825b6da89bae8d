package com.lordara.base.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Shell工具类
 * 执行shell命令，当执行耗时命令时，可以使用单独的线程来执行命令
 */
public class ShellUtils {
    public static final String SU_COMMAND = "su";
    public static final String SH_COMMAND = "sh";
    public static final String EXIT_COMMAND = "exit\n";
    public static final String LINE_BREAK = "\n";

    private ShellUtils() {
        //no instance
    }

    /**
     * shell返回值封装类
     */
    public static class CommandResult {
        //运行结果
        public int exitCode;
        //运行结果 成功的返回消息
        public String output;
        //运行结果 失败错误信息
        public String errorOutput;

        public CommandResult(int exitCode) {
            this.exitCode = exitCode;
        }

        public CommandResult(int exitCode, String output, String errMsg) {
            this.exitCode = exitCode;
            this.output = output;
            this.errorOutput = errMsg;
        }
    }

    /**
     * 阻塞方式执行命令
     *
     * @param command 待执行的命令
     * @param isRoot  是否需要系统权限执行该命令
     * @return 命令执行结果，不会为null
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        return execCommand(new String[]{command}, isRoot, true);
    }

    /**
     * 阻塞方式执行命令
     *
     * @param command    待执行的命令
     * @param isRoot     是否需要系统权限执行该命令
     * @param needResult 是否返回命令执行的结果，执行结果可能为空字符串
     * @return 命令执行结果，不会为null
     */
    public static CommandResult execCommand(String command, boolean isRoot, boolean needResult) {
        return execCommand(new String[]{command}, isRoot, needResult);
    }

    /**
     * 阻塞方式执行命令
     *
     * @param commands 待执行的命令列表
     * @param isRoot   是否需要系统权限执行该命令
     * @return 命令执行结果，不会为null
     */
    public static CommandResult execCommand(List<String> commands, boolean isRoot) {
        return execCommand(commands == null ? null : commands.toArray(new String[commands.size()]), isRoot, true);
    }

    /**
     * 阻塞方式执行命令
     *
     * @param commands   待执行的命令列表
     * @param isRoot     是否需要系统权限执行该命令
     * @param needResult 是否返回命令执行的结果，执行结果可能为空字符串
     * @return 命令执行结果，不会为null
     */
    public static CommandResult execCommand(List<String> commands, boolean isRoot, boolean needResult) {
        return execCommand(commands == null ? null : commands.toArray(new String[commands.size()]), isRoot, needResult);
    }

    /**
     * 阻塞方式执行命令
     *
     * @param commands 待执行的命令数组
     * @param isRoot   是否需要系统权限执行该命令
     * @return 命令执行结果，不会为null
     */
    public static CommandResult execCommand(String[] commands, boolean isRoot) {
        return execCommand(commands, isRoot, true);
    }

    /**
     * 阻塞方式执行命令
     *
     * @param commands           待执行的命令数组
     * @param isRoot             是否需要系统权限执行该命令
     * @param needResult 是否返回命令执行的结果，执行结果可能为空字符串
     * @return 命令执行结果，不会为null
     */
    public static CommandResult execCommand(String[] commands, boolean isRoot, boolean needResult) {
        // Stays -1 when no command runs or when an exception is thrown before waitFor returns, so
        // callers see it as a failure.
        int result = -1;
        // A null or empty array returns exitCode -1 with null output and errorOutput, and no
        // process is started.
        if (commands == null || commands.length == 0) {
            return new CommandResult(result);
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        DataOutputStream os = null;
        try {
            // All commands are written to this one shell's input, so they share a session: a cd or
            // a variable set by one command affects the commands after it.
            process = Runtime.getRuntime().exec(isRoot ? SU_COMMAND : SH_COMMAND);
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; the remaining commands still run.
                if (command == null) {
                    continue;
                }
                //每个命令需要在流的末尾加上换行并flush
                os.write(command.getBytes());
                os.writeBytes(LINE_BREAK);
                os.flush();
            }
            //调用退出
            os.writeBytes(EXIT_COMMAND);
            os.flush();
            // Both outputs are read while the shell runs, the error output on its own thread, so
            // a full pipe cannot stall it; without needResult they are read and dropped.
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            Thread errorReader = readLines(errorResult, errorMsg);
            errorReader.start();
            readLines(successResult, successMsg).run();
            errorReader.join();
            //阻塞等待命令执行结束
            result = process.waitFor();

            // When needResult is false, output and errorOutput stay null rather than empty.
            if (!needResult) {
                successMsg = null;
                errorMsg = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // destroy runs on every path, after the streams have been closed.
            if (process != null) {
                process.destroy();
            }
        }

        // If reading fails, the text read so far is kept along with the exit code from waitFor.
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null
                : errorMsg.toString());
    }

    /**
     * A thread, not started, that appends the reader's lines to text. readLine drops line
     * terminators and nothing is put back, so lines are joined: "a\nb" becomes "ab".
     */
    private static Thread readLines(final BufferedReader reader, final StringBuilder text) {
        return new Thread() {
            @Override
            public void run() {
                try {
                    String s;
                    while ((s = reader.readLine()) != null) {
                        text.append(s);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * True only when su starts and "echo root" exits with 0; output is not collected.
     */
    public static boolean isRootAvailable() {
        //以root身份执行echo，执行结果为0表示可获取root权限
        CommandResult result = execCommand("echo root", true, false);
        return result.exitCode == 0;
    }
}
