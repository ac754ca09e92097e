// Stand-in for Umeng update (com.umeng.update): button listener of the update dialog.
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
