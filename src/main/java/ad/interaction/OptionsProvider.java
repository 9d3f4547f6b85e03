/*
 * Creates a fresh option tree on each call: three plain dislike reasons and a report entry holding
 * four sub-reasons. OptionListDialog flattens these into seven rows.
 */
package ad.interaction;

import java.util.ArrayList;
import java.util.List;

import ad.model.OptionsSource;

public final class OptionsProvider implements OptionsSource {
	public final List createOptions() {
		ArrayList list = new ArrayList();
		list.add(new OptionItem("不感兴趣"));
		list.add(new OptionItem("无法关闭"));
		list.add(new OptionItem("内容无法正常显示（卡顿、黑白屏）"));
		OptionItem item = new OptionItem("举报广告");
		item.addOption(new OptionItem("疑似抄袭"));
		item.addOption(new OptionItem("违法违规"));
		item.addOption(new OptionItem("诱导点击"));
		item.addOption(new OptionItem("低俗色情"));
		list.add(item);
		return list;
	}
}
