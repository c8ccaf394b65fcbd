/*
 * Storage directory prefixes. getPath returns the prefix, and the caller appends a file name to
 * it.
 */
package cc.mirifen.framework.common.enums.oss;

/**
 * OSS 存储目录，path 以 / 结尾，后接文件名
 */
public enum AliyunOSSDir {
    EXPORTFILE_STORAGE("exportfile/");

    private final String path;

    AliyunOSSDir(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
