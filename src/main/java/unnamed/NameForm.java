/*
 * Form that asks for the player's name. On OK it either shows an alert naming the first rule the
 * text breaks, or it stores the name in GameMain, clears firstLaunch, empties the form and passes
 * control back through the screen's exit().
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NameForm extends Form implements CommandListener {
    private GameScreen screen;
    private TextField nameField;
    private Command okCommand = new Command("确定", Command.OK, 1);

    public NameForm(GameScreen screen, String title) {
        super(title);
        this.screen = screen;
        // Prefilled with the stored name unless that name still equals the placeholder value; the
        // field itself limits input to 12 characters.
        this.nameField = new TextField("长度为2-12的中、英字符，不能含有' \\ '符号", GameMain.playerName.equals("无") ? null : GameMain.playerName, 12, TextField.ANY);
        append(this.nameField);
        addCommand(this.okCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.okCommand) {
            String error = validateName();
            if (error != null) {
                Alert alert = new Alert("");
                // The alert shows for three seconds and then the display goes back to this form,
                // which keeps its text for another try.
                alert.setTimeout(3000);
                alert.setTitle("名字输入失败！");
                alert.setString(error);
                this.screen.getDisplay().setCurrent(alert);
                return;
            }
            GameMain.playerName = this.nameField.getString();
            GameMain.firstLaunch = false;
            deleteAll();
            removeCommand(this.okCommand);
            this.screen.exit();
        }
    }

    /* Returns an error message, or null if the entered name is valid */
    private String validateName() {
        String name = this.nameField.getString();
        int length = name.length();
        if (length == 0 || this.nameField.getString() == null) {
            return "名字不能为空！";
        }
        // Checks run in order, so an empty name gets the empty-name message rather than the length
        // one. For example, "a" fails here, while a three-character name ending in a backslash
        // passes this check and fails the next.
        if (length < 2 || length > 12) {
            return "名字应为2-12个英文字符长度！";
        }
        if (name.indexOf("\\") != -1) {
            return "不能含有' \\ '字符！";
        }
        return null;
    }
}
