#!/usr/bin/env python3
"""Stand-in for the shop's server (HttpRequest.HOST_URL), which can't be reached here.

Form POSTs to index.php?ctrl=wxsite&action=checkversion|thirdlogin|stream2Image, answered as
CommonEntity JSON. Accounts are kept in memory, avatars in DATA/avatar/. The raw path is
read, as the app asks for //index.php in its avatar upload.

  python3 stubs/shop_server.py --port 8000 --data /tmp/shop --release 1 1.0.2 http://127.0.0.1:8000/app.apk
"""
import argparse
import base64
import binascii
import json
import os
import re
from http.server import HTTPServer, BaseHTTPRequestHandler
from urllib.parse import parse_qs


class Shop:
    def __init__(self, data_dir, releases):
        self.data_dir = data_dir
        self.releases = releases
        self.accounts = {}
        os.makedirs(os.path.join(data_dir, "avatar"), exist_ok=True)

    def checkversion(self, form):
        release = self.releases.get(form.get("terminal", ""))
        if release is None:
            return fail("没有这个终端的版本")
        return ok([{"version": release[0], "url": release[1]}])

    def thirdlogin(self, form):
        openid, name = form.get("openid", ""), form.get("nick_name", "")
        if not openid or not name:
            return fail("缺少 openid 或 nick_name")
        user_id = form.get("user_id", "")
        if user_id:
            if user_id not in self.accounts:
                return fail("用户不存在")
            account = self.accounts[user_id]
        else:
            account = next((a for a in self.accounts.values() if a["openid"] == openid), None)
            if account is None:
                account = {"id": str(len(self.accounts) + 1), "hasAddress": "0"}
                self.accounts[account["id"]] = account
        account.update(openid=openid, name=name, app_open_id=form.get("app_open_id", ""),
                       headimgurl=form.get("headimgurl", account.get("headimgurl", "")))
        return ok([dict(url="mapi/index.html", **{k: account[k] for k in ("id", "name", "hasAddress")})])

    def stream2Image(self, form):
        uid = form.get("uid", "")
        if not re.fullmatch(r"\w+", uid):
            return fail("uid 不对")
        try:
            image = base64.b64decode(form.get("img", ""), validate=True)
        except binascii.Error:
            image = b""
        if not image:
            return fail("图片不对")
        path = "avatar/%s.jpg" % uid
        with open(os.path.join(self.data_dir, path), "wb") as f:
            f.write(image)
        if uid in self.accounts:
            self.accounts[uid]["headimgurl"] = path
        return ok([path])


def ok(data):
    return {"status": "success", "success": True, "msg": "", "data": data}


def fail(msg):
    return {"status": "success", "success": False, "msg": msg, "data": []}


ACTIONS = ("checkversion", "thirdlogin", "stream2Image")


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        path, _, query = self.path.partition("?")
        params = {k: v[0] for k, v in parse_qs(query).items()}
        action = params.get("action")
        if path.lstrip("/") != "index.php" or params.get("ctrl") != "wxsite" or action not in ACTIONS:
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        answer = json.dumps(getattr(self.server.shop, action)(form), ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8000)
    parser.add_argument("--data", default="shop-data")
    parser.add_argument("--release", nargs=3, action="append", default=[],
                        metavar=("TERMINAL", "VERSION", "URL"))
    args = parser.parse_args()
    server = HTTPServer(("127.0.0.1", args.port), Handler)
    server.shop = Shop(args.data, {t: (v, u) for t, v, u in args.release})
    print("shop server on http://127.0.0.1:%d/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
