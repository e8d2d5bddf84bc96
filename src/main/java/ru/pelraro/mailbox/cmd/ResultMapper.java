package ru.pelraro.mailbox.cmd;

import android.support.annotation.NonNull;

public interface ResultMapper<F, T> {

    T apply(@NonNull F data);
}
