# Writes aapt's public.xml from R.java, so that each resource gets the id that R declares.
# aapt writes the dots of a style's name as underscores in R: they turn back into dots here.
BEGIN { print "<resources>" }
/ class / { type = $(NF - 1) }
/ int / {
    gsub(/[ ;]/, "")
    sub(/^publicstaticint/, "")
    split($0, field, "=")
    if (type == "style") gsub(/_/, ".", field[1])
    printf "    <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, field[1], field[2]
}
END { print "</resources>" }
