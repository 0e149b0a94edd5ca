/*
 * Pairs an SDK result object with its status code. isOk counts only code 0 as success.
 */
package app.meeting;

/**
 * 同步返回值及参数 打包返回对象
 */
public class ResultHolder<T> {
    public int code;
    public T data;

    public ResultHolder(T data, int code) {
        this.code = code;
        this.data = data;
    }

    public boolean isOk() {
        return code == 0;
    }
}
