#!/usr/bin/env python3
"""Builds src/main/assets/melonCalendar.zip, the almanac database that LunarAlmanac reads:
huangliyiji and huanglijixiong from cn.6tail:lunar's tables (tools/AlmanacDb.java), huanglibaihua
(a plain-words note for each keyword of the auspicious-day grid) from the list below.
Run from the repository root after the lunar jar is in ~/.m2."""
import os, sqlite3, subprocess, tempfile, zipfile

NOTES = {
    "嫁娶": "男娶女嫁，举行结婚典礼", "入宅": "搬入新居", "开市": "开张营业，新店开业",
    "出行": "外出旅行、远行", "置产": "购置房产、田地", "盖屋": "新建房屋", "纳采": "男方向女方送聘礼，即订婚",
    "纳婿": "男方入赘女家", "安床": "安放睡床", "问名": "男方请媒人问女方姓名和生辰", "合帐": "制作蚊帐、床帐",
    "入学": "拜师、入学读书", "理发": "剃头、修剪头发", "栽种": "种植作物、栽树", "求医": "求医看病、治疗",
    "移徙": "搬家迁移", "祭祀": "祭拜祖先或神明", "开光": "为神像、佛像举行开光仪式", "祈福": "祈求神明降福",
    "入殓": "将遗体放入棺木", "安葬": "举行埋葬仪式", "修坟": "修整坟墓", "动土": "建筑时第一次动工挖土",
    "作灶": "修造厨灶", "上梁": "安装房屋大梁", "掘井": "开凿水井",
}

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
jar = os.path.expanduser("~/.m2/repository/cn/6tail/lunar/1.6.3/lunar-1.6.3.jar")
sql = subprocess.run(["java", "-cp", jar, os.path.join(root, "tools", "AlmanacDb.java")],
                     check=True, capture_output=True, text=True).stdout
with tempfile.TemporaryDirectory() as tmp:
    db = os.path.join(tmp, "melonCalendar.db")
    con = sqlite3.connect(db)
    con.executescript(sql)
    con.executemany("INSERT INTO huanglibaihua VALUES (?, ?)", NOTES.items())
    con.commit()
    con.close()
    out = os.path.join(root, "src", "main", "assets", "melonCalendar.zip")
    with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
        info = zipfile.ZipInfo("melonCalendar.db", (2020, 1, 1, 0, 0, 0))
        info.compress_type = zipfile.ZIP_DEFLATED
        with open(db, "rb") as f:
            z.writestr(info, f.read())
print("wrote", out)
