package app.io;

import java.io.File;

/**
 * 图片压缩的进度：每张图片先 onStart，再 onSuccess（压缩后的文件）或 onError
 */
public interface CompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
